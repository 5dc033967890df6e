/*
 * Checks how changing a placed lantern and leaving the program behave. A left-button select
 * followed by a type button, a colour item or the "More types" item must change only the selected
 * lantern and keep its aim. Exit must ask to save after a change on the grid and must not ask
 * again once the design has been saved.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFileChooser;

import org.junit.Test;

public class EditingTest extends GuiTest {

	/**
	 * Each change needs a fresh select, because currentLight returns to 0 after a change, as the
	 * last assert checks.
	 */
	@Test public void retypingOrRecolouringASelectedLanternKeepsItsBeam() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		int x=g.light[1].x, y=g.light[1].y;
		select(g, 1, MouseEvent.BUTTON1);
		app.spot.doClick();
		assertEquals("SPT", g.light[1].getType());
		select(g, 1, MouseEvent.BUTTON1);
		app.colorsArray.getJMenuItem(0).doClick();
		assertEquals(Color.red, g.light[1].getColor());
		assertEquals(x, g.light[1].x);
		assertEquals(y, g.light[1].y);
		assertEquals(0, g.currentLight);
	}

	/**
	 * The three watchers fill the "More types" input dialogs in whatever order they appear, giving
	 * a target zone of 10, an alpha of 2 and the name "XYZ".
	 */
	@Test public void moreTypesChangesTheSelectedLanternAlone() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		drag(g, 2, new Point(350, 400));
		select(g, 2, MouseEvent.BUTTON1);
		type("Target zone", "10");
		type("Alpha:", "2");
		type("Name (up to", "XYZ");
		app.otherTypes.doClick();
		assertEquals("XYZ", g.light[2].getType());
		assertEquals(2.0, g.light[2].getAlpha(), 0);
		assertEquals("  F", g.light[1].getType());
		assertEquals("  F", g.currentType.name);
		assertNotSame(g.light[1].type, g.light[2].type);
	}

	/**
	 * Cancel, or Yes followed by a cancelled chooser, keeps the program open; No exits; after a
	 * save the latch stays at 1 because no question was asked.
	 */
	@Test public void exitAsksToSaveAfterAChangeOnTheGridAndNotAfterASave() throws Exception {
		CalroTec app=start();
		drag(app.grid, 3, new Point(300, 400));
		answer("Save changes to current design?", "Cancel");
		assertFalse(exit(app));
		answer("Save changes to current design?", "Yes");
		// Any dialog holding a JFileChooser matches, and cancelling it counts as not saving.
		when(d -> find(d, JFileChooser.class)!=null, d -> find(d, JFileChooser.class).cancelSelection());
		assertFalse(exit(app));
		CountDownLatch asked=answer("Save changes to current design?", "No");
		assertTrue(exit(app));
		assertEquals(0, asked.getCount());
		choose(new File("target/exit.lt3"));
		app.save.doClick();
		asked=answer("Save changes to current design?", "No");
		exit(app);
		assertEquals(1, asked.getCount());
		assertTrue(new File("target/exit.lt3").isFile());
	}
}
