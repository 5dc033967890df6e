/*
 * Checks that designs written to .lt3 files open again with their lanterns, types, colours,
 * patches, notes and background, in the same session, after a fresh launch and while a different
 * room is in use. Each test starts CalroTec through GuiTest, places lanterns by dragging from
 * their grid cells, saves, then reopens and reads the grid's fields directly. The dialogs that
 * opening or exiting raises are answered by background watchers from answer or choose, so each
 * watcher is set up before the click that shows its dialog.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.prefs.Preferences;

import javax.swing.JDialog;
import javax.swing.JLabel;

import org.junit.Test;

public class DesignFileTest extends GuiTest {

	/**
	 * Lantern 1 gets the starting type "  F" and lantern 48 gets "SPT", so reopening must give
	 * each lantern its own type and not one shared type.
	 */
	@Test public void oldFormatDesignOpensWithEachLanternsOwnType() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		app.spot.doClick();
		drag(g, 48, new Point(350, 400));
		File f=new File("target/old.lt3");
		app.saveOld(f);
		// Opening in "rw" mode rewrites only the first four bytes with the int -9 and leaves the
		// rest of what saveOld wrote.
		try (RandomAccessFile raf=new RandomAccessFile(f, "rw")) {
			raf.writeInt(-9);
		}
		closeWindows();
		// The next launch starts with the studio grid, which has 24 lanterns, while the design
		// holds 48, so opening must grow the grid.
		Preferences.userNodeForPackage(CalroTec.class).put("defaultGrid", new File(INSTALL, "studio.grd").getPath());
		app=launch();
		g=app.grid;
		app.fresnel.doClick();
		app.open(f);
		assertEquals(48, g.lights);
		assertTrue(g.light[1].isUsed() && g.light[48].isUsed());
		assertEquals("  F", g.light[1].getType());
		assertEquals("SPT", g.light[48].getType());
		// The two lanterns must hold separate type objects, or retyping one would retype the
		// other.
		assertNotSame(g.light[1].type, g.light[48].type);
		assertEquals("  F", g.currentType.name);
	}

	/**
	 * The type picked before opening is "SPT", and it must still apply to lanterns placed after
	 * the file is read, while lantern 1 keeps its saved "  F".
	 */
	@Test public void openingADesignLeavesTheTypeForNewLanterns() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		File f=new File("target/types.lt3");
		app.save(f, -10);
		app.spot.doClick();
		drag(g, 3, new Point(350, 400));
		app.open(f);
		assertEquals("SPT", g.currentType.name);
		drag(g, 5, new Point(400, 400));
		assertEquals("SPT", g.light[5].getType());
		assertEquals("  F", g.light[1].getType());
	}

	/**
	 * Collects the text of every component in each showing dialog titled "Lantern list"; each
	 * component is cast to JLabel, and the list is empty when no such dialog is showing.
	 */
	static List<String> lanternList(CalroTec app) {
		app.viewLanterns.doClick();
		List<String> rows=new ArrayList<>();
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && "Lantern list".equals(((JDialog)w).getTitle()) && w.isShowing())
				for (Component c : ((JDialog)w).getContentPane().getComponents()) rows.add(((JLabel)c).getText());
		return rows;
	}

	/**
	 * Both lanterns are "  F", so one row with a count of 2 means lantern 48, the last of a
	 * 48-lantern grid, is counted too.
	 */
	@Test public void lanternListCountsTheUsedLanternsFromOneToLights() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		drag(g, 48, new Point(350, 400));
		app.save(new File("target/list.lt3"), -10);
		app.open(new File("target/list.lt3"));
		assertEquals(List.of("  F:  2"), lanternList(app));
	}

	/**
	 * Exit stores the room in use, so the new launch reads the studio grid with its 24 lanterns.
	 */
	@Test public void roomInUseAtExitIsTheRoomAtTheNextStart() throws Exception {
		CalroTec app=start();
		StartTest.room(app, "Studio").doClick();
		exit(app);
		closeWindows();
		app=launch();
		assertEquals(24, app.grid.lights);
		assertTrue(app.grid.filePath.endsWith("studio.grd"));
	}

	@Test public void hallDesignOpensWhileTheStudioIsInUse() throws Exception {
		CalroTec app=start();
		app.spot.doClick();
		drag(app.grid, 48, new Point(350, 400));
		File f=new File("target/hall.lt3");
		app.save(f, -10);
		closeWindows();
		Preferences.userNodeForPackage(CalroTec.class).put("defaultGrid", new File(INSTALL, "studio.grd").getPath());
		app=launch();
		assertEquals(24, app.grid.lights);
		// If opening shows this error, the watcher dismisses it, and the asserts below still
		// require all 48 lanterns to load.
		answer("Exception executing command \"open\"", "OK");
		app.open(f);
		assertEquals(48, app.grid.lights);
		assertTrue(app.grid.light[48].isUsed());
		assertEquals("SPT", app.grid.light[48].getType());
	}

	@Test public void studioDesignOpensWhileTheHallIsInUse() throws Exception {
		CalroTec app=start();
		StartTest.room(app, "Studio").doClick();
		drag(app.grid, 24, new Point(350, 400));
		File f=new File("target/studio.lt3");
		app.save(f, -10);
		app.open(f);
		// Positions are read after a first open in the studio, and opening the same file from the
		// hall must give the same values.
		int x=app.grid.light[24].xPos, y=app.grid.light[24].yPos;
		StartTest.room(app, "Hall").doClick();
		app.open(f);
		assertEquals(x, app.grid.light[24].xPos);
		assertEquals(y, app.grid.light[24].yPos);
	}

	/**
	 * Expects the design built in savedDesignOpensAgainInTheSameSessionAndInANewOne: lanterns 1
	 * and 2 only, patch 5 on lantern 2, the note text and a green background.
	 */
	static void assertDesign(CalroTec app, int x, int y) {
		LightGrid g=app.grid;
		assertTrue(g.light[1].isUsed() && g.light[2].isUsed() && !g.light[3].isUsed());
		assertEquals(x, g.light[1].x);
		assertEquals(y, g.light[1].y);
		assertEquals("  F", g.light[1].getType());
		assertEquals("SPT", g.light[2].getType());
		assertEquals(Color.red, g.light[1].getColor());
		assertEquals(Color.blue, g.light[2].getColor());
		assertEquals(2, app.getLightForPatch(5));
		assertEquals("Focus on the door", g.notes.notes);
		assertEquals(Color.green.getRGB(), g.originalImage.getRGB(3, 3));
	}

	@Test public void savedDesignOpensAgainInTheSameSessionAndInANewOne() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		// Colour item 0 gives the red and item 5 the blue that assertDesign expects.
		app.colorsArray.getJMenuItem(0).doClick();
		drag(g, 1, new Point(300, 400));
		app.spot.doClick();
		app.colorsArray.getJMenuItem(5).doClick();
		drag(g, 2, new Point(350, 420));
		int x=g.light[1].x, y=g.light[1].y;
		app.setPatch(5, 2);
		g.notes.notes="Focus on the door";
		g.notes.isUrgent=true;
		g.originalImage=solid(20, 20, Color.green);
		File f=new File("target/design.lt3");
		// The chooser is modal, so its watcher must be set up before save is clicked.
		choose(f);
		app.save.doClick();

		// The grid, notes and lanterns are changed after saving so that a correct reopen has to
		// restore each of them.
		app.clearAll();
		drag(g, 3, new Point(320, 300));
		g.notes.notes="";
		choose(f);
		// The urgent flag was saved, so opening announces one urgent note, and a count of 0 shows
		// the dialog appeared.
		CountDownLatch announced=answer("You have 1 urgent note.", "OK");
		app.open.doClick();
		assertEquals(0, announced.getCount());
		assertDesign(app, x, y);

		// Lantern 3 was placed after the last save, so exit asks to save, and "No" lets it exit
		// without writing.
		answer("Save changes to current design?", "No");
		exit(app);
		closeWindows();
		app=launch();
		announced=answer("You have 1 urgent note.", "OK");
		app.open(f);
		assertEquals(0, announced.getCount());
		assertDesign(app, x, y);
	}
}
