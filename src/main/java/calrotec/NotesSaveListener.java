/*
 * Saves the notes dialog on an action event: the editor's full text replaces the grid's note text,
 * then the dialog is hidden and disposed.
 */
package calrotec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

class NotesSaveListener implements ActionListener{
	final JEditorPane notesText;
	final JDialog notesDialog;
	final LightGrid grid;

	NotesSaveListener(LightGrid grid,JEditorPane notesText,JDialog notesDialog){
		this.grid=grid;
		this.notesText=notesText;
		this.notesDialog=notesDialog;
	}
	public void actionPerformed(ActionEvent e) {
		// Replaces the stored notes outright rather than appending to them.
		grid.notes.notes=notesText.getText();
		notesDialog.setVisible(false);
		notesDialog.dispose();
	}
}
