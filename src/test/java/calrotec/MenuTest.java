/*
 * Checks menu and toolbar commands: clearing the design, clearing the stored settings, the Options
 * dialog, the last-file item, and the About and licence dialogs. Settings are checked twice, once
 * in the fields the program uses and again in the user preferences after exit writes them back.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;

import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.Test;

public class MenuTest extends GuiTest {

	/**
	 * Clicking newButton and clicking clear both raise this question, so "No" keeps lantern 2, and
	 * "Yes" removes the lantern and patch 1.
	 */
	@Test public void clearAllAsksAndClearsLanternsAndPatches() throws Exception {
		CalroTec app=start();
		drag(app.grid, 2, new Point(300, 400));
		app.setPatch(1, 2);
		answer("Really clear all lights and patching?", "No");
		app.newButton.doClick();
		assertTrue(app.grid.light[2].isUsed());
		CountDownLatch asked=answer("Really clear all lights and patching?", "Yes");
		app.clear.doClick();
		assertEquals(0, asked.getCount());
		assertFalse(app.grid.light[2].isUsed());
		assertEquals(0, app.getLightForPatch(1));
	}

	/**
	 * Once registry has removed the calrotec node, exit must not create it again.
	 */
	@Test public void clearRegistryRemovesTheSettingsAndExitWritesNoneBack() throws Exception {
		CalroTec app=start();
		app.registry.doClick();
		assertFalse(Preferences.userRoot().nodeExists("/calrotec"));
		exit(app);
		assertFalse(Preferences.userRoot().nodeExists("/calrotec"));
	}

	@Test public void optionsTakeEffectAndExitStoresThem() throws Exception {
		CalroTec app=start();
		CountDownLatch set=when(saying("Options"), d -> {
			// Each click toggles a box from the state prepare left, so the first three end on and
			// the last two end off, as the asserts show.
			for (String box : new String[] {"Render lighting", "Render lighting in 3D", "Maximise on startup",
				"Remove urgent flag from notes after notification", "Include background image when saving"})
				click(d, box);
			find(d, JSlider.class).setValue(5);
			List<JTextField> fields=new ArrayList<>();
			// Only the text fields placed straight in the content pane are gathered, so indexes 1
			// and 2 depend on the order the dialog adds them.
			for (Component c : d.getContentPane().getComponents())
				if (c instanceof JTextField) fields.add((JTextField)c);
			fields.get(1).setText("GIF");
			fields.get(2).setText("/usr/bin/evince");
			click(d, "OK");
		});
		app.options.doClick();
		assertEquals(0, set.getCount());
		assertTrue(app.grid.drawAreas && app.grid.use3d && app.maximiseOnStart);
		assertFalse(app.grid.notes.removeUrgentFlagWhenRead || app.writeImage);
		assertEquals(5, app.grid.getResolution());
		assertEquals("GIF", app.imageFormat);
		assertEquals("/usr/bin/evince", app.pdfReaderExecutablePath);
		// Exit stores the options under the keys read back below.
		exit(app);
		Preferences prefs=Preferences.userNodeForPackage(CalroTec.class);
		assertEquals(5, prefs.getInt("renderResolution", 0));
		assertTrue(prefs.getBoolean("render3d", false) && prefs.getBoolean("maximiseOnStart", false));
		assertFalse(prefs.getBoolean("writeImageToFile", true));
		assertEquals("GIF", prefs.get("defaultImageFileFormat", ""));
	}

	@Test public void lastFileItemOpensThatFile() throws Exception {
		CalroTec app=start();
		drag(app.grid, 4, new Point(300, 400));
		File f=new File("target/last.lt3");
		app.save(f, -10);
		closeWindows();
		// A launch with lastFile set labels the item with that path but does not open the file, as
		// the unused lantern 4 shows.
		Preferences.userNodeForPackage(CalroTec.class).put("lastFile", f.getAbsolutePath());
		app=launch();
		assertFalse(app.grid.light[4].isUsed());
		assertEquals(f.getAbsolutePath(), app.lastFileMI.getText());
		app.lastFileMI.doClick();
		assertTrue(app.grid.light[4].isUsed());
	}

	@Test public void aboutAndCopyrightShowTheProgramAndItsLicence() throws Exception {
		CalroTec app=start();
		CountDownLatch about=answer("CalroTec 3.2.6 stable", "OK");
		app.about.doClick();
		assertEquals(0, about.getCount());
		app.copyright.doClick();
		assertTrue(app.licenseDialog.isShowing());
		assertEquals("GNU General Public License", app.licenseDialog.getTitle());
		// The licence pane must hold exactly the text of COPYING.txt in the working folder.
		assertEquals(Files.readString(new File("COPYING.txt").toPath()), app.licensePane.getText());
		app.acceptButton.doClick();
		assertFalse(app.licenseDialog.isVisible());
	}
}
