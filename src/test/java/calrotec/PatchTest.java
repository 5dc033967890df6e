/*
 * Checks the patch table as the mouse and setValueAt drive it. clickPatch sends a press, release
 * and click to the centre of one cell, and the tests read patches back through getLightForPatch
 * and getPatchForLight. The asserts show that row 1 holds patches 3 and 4 in columns 1 and 2, and
 * that column 0 shows or hides the row's lanterns.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

public class PatchTest extends GuiTest {

	static void clickPatch(CalroTec app, int row, int col, int button) {
		Rectangle r=app.patchTable.getCellRect(row, col, true);
		Point p=new Point(r.x+r.width/2, r.y+r.height/2);
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
			mouse(app.patchTable, id, button, p);
	}

	/**
	 * Column 0 does not patch; column 2 of row 1 patches 4 to lantern 7 and sets lastLight back to
	 * 0, so the click on row 2 then has no lantern to patch.
	 */
	@Test public void aClickPatchesTheLanternJustPlacedAndARightClickRemovesIt() throws Exception {
		CalroTec app=start();
		drag(app.grid, 7, new Point(300, 400));
		clickPatch(app, 1, 0, MouseEvent.BUTTON1);
		assertEquals(0, app.getPatchForLight(7));
		clickPatch(app, 1, 2, MouseEvent.BUTTON1);
		assertEquals(7, app.getLightForPatch(4));
		assertEquals(4, app.getPatchForLight(7));
		assertEquals(0, app.grid.lastLight);
		clickPatch(app, 2, 1, MouseEvent.BUTTON1);
		assertEquals(0, app.getLightForPatch(5));
		clickPatch(app, 1, 2, MouseEvent.BUTTON1);
		// The left click patches 4 to lantern 7 again, so the right click has a patch to remove.
		clickPatch(app, 1, 2, MouseEvent.BUTTON3);
		assertEquals(0, app.getLightForPatch(4));
	}

	/**
	 * A non-number in a patch cell is reported at save time, and f must not be created.
	 */
	@Test public void aPatchThatIsNoNumberIsReportedAtSaveAndLeavesNoFile() throws Exception {
		CalroTec app=start();
		app.patchTable.setValueAt("x", 0, 1);
		File f=new File("target/patch.lt3");
		CountDownLatch said=answer("only integers in the patching boxes", "OK");
		app.save(f, -10);
		assertEquals(0, said.getCount());
		assertFalse(f.exists());
	}

	@Test public void theOnColumnHidesAndShowsTheRowsTwoLanterns() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 7, new Point(300, 400));
		drag(g, 8, new Point(320, 400));
		drag(g, 9, new Point(340, 400));
		app.setPatch(3, 7);
		app.setPatch(4, 8);
		app.setPatch(5, 9);
		// Row 1 holds patches 3 and 4, so switching it off hides lanterns 7 and 8 while lantern 9
		// on patch 5 stays shown.
		app.patchTable.setValueAt(Boolean.FALSE, 1, 0);
		assertFalse(g.light[7].shown || g.light[8].shown);
		assertTrue(g.light[9].shown);
		app.patchTable.setValueAt(Boolean.TRUE, 1, 0);
		assertTrue(g.light[7].shown && g.light[8].shown);
	}
}
