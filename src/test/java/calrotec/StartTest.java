/*
 * Checks the first launch and the grid files behind the room menu. The default start shows the
 * hall grid of 48 lanterns with both rooms listed, choosing a room loads its grid, and a grid file
 * that cannot be read leaves a grid with zero lanterns whose spacing is kept, and which can still
 * be painted.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.junit.Test;

import calrotec.splashscreen.SplashScreen;

public class StartTest extends GuiTest {

	/**
	 * Returns the room item whose text equals title, or null when there is none.
	 */
	static JMenuItem room(CalroTec app, String title) {
		for (int i=0; i<app.roomMenu.getItemCount(); i++)
			if (app.roomMenu.getItem(i).getText().equals(title)) return app.roomMenu.getItem(i);
		return null;
	}

	@Test public void startsWithTheHallGridToolbarAndBothRooms() throws Exception {
		CalroTec app=start();
		assertTrue(app.frame.isShowing());
		assertEquals(48, app.grid.lights);
		// cell finds a point only for a number present in the grid, so every lantern from 1 to 48
		// must be laid out.
		for (int n=1; n<=48; n++) assertNotNull("lantern "+n, cell(app.grid, n));
		assertEquals(2, app.roomMenu.getItemCount());
		assertNotNull(room(app, "Hall"));
		assertNotNull(room(app, "Studio"));
		// Every toolbar button must have loaded its icon.
		for (Component c : app.toolbar.getComponents())
			if (c instanceof JButton) assertNotNull(((JButton)c).getIcon());
		for (Window w : Window.getWindows())
			if (w instanceof SplashScreen) assertFalse(w.isShowing());
	}

	/** Off screen: a spacing below 1 would hang painting. */
	@Test public void aGridNotLaidOutYetKeepsItsSpacing() throws Exception {
		LightGrid g=new LightGrid(48,10,10,32,32,11,"calrotec/studio.grd","calrotec/");
		int spacing=g.hGridSpacing;
		// A size of 0 by 0 stands for a grid not laid out yet, and it must leave both spacings as
		// they were.
		g.refreshDimensions(0, 0);
		assertEquals(spacing, g.hGridSpacing);
		assertEquals(spacing, g.vGridSpacing);
	}

	@Test public void aGridWhoseFileIsMissingKeepsItsSpacing() throws Exception {
		// Both error dialogs are answered in advance, since the constructor shows them while it
		// runs.
		answer("Problem reading grid file.", "OK");
		answer("Problem reading default background", "OK");
		LightGrid g=new LightGrid(48,10,10,32,32,"target/missing.grd");
		assertEquals(0, g.lightsX);
		// With no grid read, the spacing of 32 passed to the constructor stays.
		assertEquals(32, g.hGridSpacing);
	}

	@Test public void aRoomWhoseFileIsMissingStartsWithAnEmptyGrid() throws Exception {
		prepare();
		Preferences.userNodeForPackage(CalroTec.class).put("defaultGrid", "target/missing.grd");
		answer("Problem reading grid file.", "OK");
		CalroTec app=launch();
		assertEquals(0, app.grid.lights);
		// Painting a grid with no lanterns must finish without error.
		ViewTest.screen(app.grid);
	}

	@Test public void roomMenuItemShowsTheOtherGrid() throws Exception {
		CalroTec app=start();
		room(app, "Studio").doClick();
		// The studio grid is 8 lanterns across by 6 down, 24 in all.
		assertEquals(24, app.grid.lights);
		assertEquals(8, app.grid.lightsX);
		assertEquals(6, app.grid.lightsY);
		assertTrue(app.grid.filePath.endsWith("studio.grd"));
		for (int n=1; n<=24; n++) assertNotNull("lantern "+n, cell(app.grid, n));
	}
}
