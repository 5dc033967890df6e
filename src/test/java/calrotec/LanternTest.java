/*
 * Checks placing, removing, typing and colouring lanterns with the mouse and the menus. A drag
 * from a lantern's cell to a point places it and aims it there, a right click on its cell removes
 * it and its patch, and the current type and colour apply to each lantern placed afterwards.
 */
package calrotec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;

import javax.swing.AbstractButton;
import javax.swing.JColorChooser;

import org.junit.Test;

public class LanternTest extends GuiTest {

	/**
	 * Stored coordinates are screen pixels divided by scaleFactor and truncated by the int cast.
	 */
	@Test public void placingAimsTheLanternAndARightClickDeletesItAndItsPatch() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 5, new Point(300, 400));
		assertTrue(g.light[5].isUsed() && g.light[5].shown);
		assertEquals((int)(300/g.scaleFactor), g.light[5].x);
		assertEquals((int)(400/g.scaleFactor), g.light[5].y);
		assertEquals("  F", g.light[5].getType());
		assertEquals(Color.white, g.light[5].getColor());
		assertEquals(5, g.lastLight);
		app.setPatch(7, 5);
		// Patch 7 was set on lantern 5, so removing the lantern must also clear that patch.
		select(g, 5, MouseEvent.BUTTON3);
		assertFalse(g.light[5].isUsed());
		assertEquals(0, app.getLightForPatch(7));
		assertEquals(0, g.currentLight);
	}

	/**
	 * The press at (2,2) is on no lantern cell, so releasing on lantern 6's cell places nothing.
	 */
	@Test public void pressOutsideTheNumbersPlacesNothing() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		mouse(g, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, new Point(2, 2));
		mouse(g, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, cell(g, 6));
		assertFalse(g.light[6].isUsed());
		assertEquals(0, g.lastLight);
	}

	@Test public void typesAndGelsApplyToNewLanterns() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		// Both arrays run in step: the menu items and the two toolbar buttons are checked against
		// the type name each sets.
		AbstractButton[] types={app.pc, app.spot, app.flood, app.fresnel, app.pcButton, app.fButton};
		String[] names={" PC", "SPT", "FLD", "  F", " PC", "  F"};
		for (int i=0; i<types.length; i++) {
			types[i].doClick();
			assertEquals(names[i], g.currentType.name);
		}
		app.flood.doClick();
		for (int i=0; i<app.colorsArray.getColors(); i++) {
			app.colorsArray.getJMenuItem(i).doClick();
			assertEquals(app.colorsArray.getColor(i), g.currentColor);
		}
		Color amber=new Color(255, 160, 0);
		// The colour chooser dialog is answered with amber, which is not one of the colour menu
		// items.
		CountDownLatch chosen=when(saying("Choose a colour"), d -> { find(d, JColorChooser.class).setColor(amber); click(d, "OK"); });
		app.otherColors.doClick();
		assertEquals(0, chosen.getCount());
		assertEquals(amber, g.currentColor);
		drag(g, 9, new Point(300, 400));
		assertEquals("FLD", g.light[9].getType());
		assertEquals(amber, g.light[9].getColor());
	}
}
