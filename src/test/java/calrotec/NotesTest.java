/*
 * Checks the notes dialog and the urgent-note announcement. editNotes fills the dialog and waits
 * for it to close, and checkUrgentNote either clears the urgent flag or keeps it, according to
 * removeUrgentFlagWhenRead.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class NotesTest extends GuiTest {

	/**
	 * The watcher is set up before the click that shows the dialog; after it acts, an empty
	 * invokeAndWait lets the event thread finish handling the button before the caller asserts.
	 */
	static void editNotes(CalroTec app, String text, boolean tickUrgent, String button) throws Exception {
		CountDownLatch done=when(saying("Notes"), d -> {
			find(d, JEditorPane.class).setText(text);
			if (tickUrgent) find(d, JCheckBox.class).doClick();
			click(d, button);
		});
		app.notesButton.doClick();
		assertTrue(done.await(10, TimeUnit.SECONDS));
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test public void okKeepsTheTextAndUrgentFlagAndCancelDropsTheText() throws Exception {
		CalroTec app=start();
		editNotes(app, "Gel 7 is faded", true, "OK");
		assertEquals("Gel 7 is faded", app.grid.notes.notes);
		assertTrue(app.grid.notes.isUrgent);
		// Cancel leaves the text from the OK before it in place.
		editNotes(app, "Throw this away", false, "Cancel");
		assertEquals("Gel 7 is faded", app.grid.notes.notes);
	}

	/**
	 * With the preferences as prepare leaves them, reading the note clears the flag; once
	 * removeUrgentFlagWhenRead is false, the flag is kept.
	 */
	@Test public void anUrgentNoteIsAnnouncedAndClearedOrKeptAsOptionsSay() throws Exception {
		CalroTec app=start();
		Notes notes=app.grid.notes;
		notes.isUrgent=true;
		CountDownLatch announced=answer("You have 1 urgent note.", "OK");
		app.grid.checkUrgentNote();
		assertEquals(0, announced.getCount());
		assertFalse(notes.isUrgent);
		notes.isUrgent=true;
		notes.removeUrgentFlagWhenRead=false;
		answer("You have 1 urgent note.", "OK");
		app.grid.checkUrgentNote();
		assertTrue(notes.isUrgent);
	}
}
