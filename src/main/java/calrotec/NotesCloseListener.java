/*
 * Closes the notes dialog on an action event by hiding and disposing it; the grid's notes stay
 * unchanged, so text typed in the dialog is dropped.
 */
package calrotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

class NotesCloseListener implements ActionListener{
	final JDialog notesDialog;
	final LightGrid grid;

	NotesCloseListener(LightGrid grid,JDialog notesDialog){
		this.grid=grid;
		this.notesDialog=notesDialog;
	}
	public void actionPerformed(ActionEvent e) {
		notesDialog.setVisible(false);
		notesDialog.dispose();
	}
}
