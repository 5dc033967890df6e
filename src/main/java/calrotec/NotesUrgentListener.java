/*
 * Keeps the grid's urgent-note flag in step with an item's selection state; checkUrgentNote later
 * reports and may clear that flag.
 */
package calrotec;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class NotesUrgentListener implements ItemListener{
	final LightGrid grid;

	NotesUrgentListener(LightGrid grid){
		this.grid=grid;
	}
	public void itemStateChanged(ItemEvent e) {
		// Only DESELECTED clears the flag; any other state change sets it.
		if (e.getStateChange()==ItemEvent.DESELECTED){
			grid.notes.isUrgent=false;
		} else {
			grid.notes.isUrgent=true;
		}
	}
}
