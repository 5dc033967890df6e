/*
 * Holds a design's note text and urgent flag, and shows a dialog to edit them. The dialog is not
 * modal, so notesM returns as soon as it is shown. Ticking the checkbox changes isUrgent at once,
 * but the typed text is copied into notes only when OK is pressed. Cancel puts back the urgent
 * flag saved when the dialog opened and leaves notes unchanged. read() clears the flag after
 * viewing, but only when removeUrgentFlagWhenRead is set.
 */
package calrotec;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * <p>Title: Notes</p>
 *
 * <p>Description: Notes for a design, with an urgent flag</p>
 *
 */


public class Notes {
	public String notes="";
	public boolean isUrgent=false;
	public boolean removeUrgentFlagWhenRead=true;
	/**
	 * Method to run after the notes has been read
	 */
	public void read() {
		// The flag stays set only if it was set and removeUrgentFlagWhenRead is false; for
		// example, true && !true gives false.
		isUrgent=isUrgent&&!removeUrgentFlagWhenRead;
	}
	/**
	 * Notes dialog window
	 * @param owner Frame
	 */
	public void notesM(Frame owner) {
		final JDialog notesDialog=new JDialog(owner, "Notes");
		JPanel textPanel=new JPanel();
		textPanel.setLayout(new BorderLayout());
		JLabel notesLabel=new JLabel("Type in notes for this design here:");
		textPanel.add(notesLabel, BorderLayout.NORTH);
		final JEditorPane notesText=new JEditorPane("text/plain", notes);
		notesText.setPreferredSize(new Dimension(320, 240));
		JScrollPane notesScrollPane=new JScrollPane(notesText);
		notesScrollPane.setPreferredSize(new Dimension(320, 240));
		notesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		textPanel.add(notesScrollPane, BorderLayout.SOUTH);
		JCheckBox notesBox=new JCheckBox("This note is urgent", isUrgent);
		// The checkbox listener changes isUrgent live, so the starting value is kept here for
		// Cancel; it is final so the anonymous listener can use it.
		final boolean wasUrgent=isUrgent;//put back by Cancel
		textPanel.add(notesBox, BorderLayout.WEST);
		JPanel buttonPanel=new JPanel();
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		JButton notesButton=new JButton("OK");
		buttonPanel.add(notesButton);
		JButton cancelButton=new JButton("Cancel");
		buttonPanel.add(cancelButton);
		notesButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The edited text reaches notes only on this path; Cancel keeps the old text.
				notes=notesText.getText();
				notesDialog.setVisible(false);
				notesDialog.dispose();
			}
		});
		notesBox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// This runs on each toggle, so isUrgent always follows the checkbox, even before
				// OK is pressed.
				if (e.getStateChange()==ItemEvent.DESELECTED) isUrgent=false;
				else isUrgent=true;
			}
		});
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				isUrgent=wasUrgent;
				notesDialog.setVisible(false);
				notesDialog.dispose();
			}
		});
		notesDialog.getContentPane().setLayout(new BorderLayout());
		notesDialog.getContentPane().add(textPanel, BorderLayout.NORTH);
		notesDialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		notesDialog.pack();
		notesDialog.setVisible(true);
	}
}
