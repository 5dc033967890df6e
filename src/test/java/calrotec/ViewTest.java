/*
 * Checks drawing: printing, rendered lighting, export to an image file, background images and the
 * 3D view. The helpers paint the grid into an image in the event thread and test pixels: lit for a
 * point with some brightness, dark for any mark that is not pure white. aim places lantern 1 and
 * gives a point just past where its beam is aimed.
 */
package calrotec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class ViewTest extends GuiTest {

	/**
	 * A point counts as lit when red, green and blue add up to more than 60; for example (20, 20,
	 * 21) adds up to 61 and is lit.
	 */
	static boolean lit(BufferedImage image, Point p) {
		Color c=new Color(image.getRGB(p.x, p.y));
		return c.getRed()+c.getGreen()+c.getBlue()>60;
	}

	/**
	 * Returns true at the first pixel in the rectangle from x0,y0 up to but not including x1,y1
	 * that is not pure white.
	 */
	static boolean dark(BufferedImage image, int x0, int y0, int x1, int y1) {
		for (int x=x0; x<x1; x++)
			for (int y=y0; y<y1; y++)
				if (image.getRGB(x, y)!=Color.white.getRGB()) return true;
		return false;
	}

	/** Paints the grid as the screen shows it, in the event thread that paints the screen too. */
	static BufferedImage screen(LightGrid g) throws Exception {
		// The image takes the grid's current size, so the grid must already be laid out in the
		// window.
		BufferedImage shot=new BufferedImage(g.getWidth(), g.getHeight(), BufferedImage.TYPE_INT_RGB);
		SwingUtilities.invokeAndWait(() -> g.paintComponent(shot.getGraphics()));
		return shot;
	}

	@Test public void printDrawsOnePageAndLeavesTheScreenLayout() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		drag(g, 1, new Point(300, 400));
		app.setPatch(1, 1);
		int[] layout={g.hGridOffset, g.vGridOffset, g.hGridSpacing, g.vGridSpacing, g.hGridSize, g.vGridSize};
		BufferedImage page=solid(600, 800, Color.white);
		Graphics pen=page.getGraphics();
		// Page 0 exists and page 1 does not, so the design prints on one page.
		assertEquals(Printable.PAGE_EXISTS, g.print(pen, new PageFormat(), 0));
		assertEquals(Printable.NO_SUCH_PAGE, g.print(pen, new PageFormat(), 1));
		assertTrue("numbers", dark(page, 75, 75, 450, 450));
		assertTrue("patch list", dark(page, 75, 560, 575, 600));
		// Printing changes the layout fields, and they must come back to the screen values
		// afterwards.
		assertArrayEquals(layout, new int[] {g.hGridOffset, g.vGridOffset, g.hGridSpacing, g.vGridSpacing, g.hGridSize, g.vGridSize});
	}

	/** Aims lantern 1 at the middle of an empty cell, and returns a point just past its beam's end. */
	static Point aim(LightGrid g) {
		Point target=new Point(g.hGridOffset+5*g.hGridSpacing, g.vGridOffset+2*g.vGridSpacing);
		drag(g, 1, target);
		// dx and dy run from the lantern's stored position, scaled to screen pixels, to the
		// target.
		double dx=target.x-g.light[1].xPos*g.scaleFactor, dy=target.y-g.light[1].yPos*g.scaleFactor;
		// Steps 6 pixels past the target along the beam; for dx 30 and dy 40 the length is 50, so
		// the point is the target plus (3.6, 4.8), truncated to (3, 4).
		return new Point((int)(target.x+6*dx/Math.hypot(dx, dy)), (int)(target.y+6*dy/Math.hypot(dx, dy)));
	}

	@Test public void renderLightingLightsWhereTheBeamFallsFromMenuKeyAndButton() throws Exception {
		CalroTec app=start();
		LightGrid g=app.grid;
		Point target=aim(g);
		// Before rendering is on, the point past the target is not lit, so the lit check after the
		// menu click comes from the render.
		assertFalse(lit(screen(g), target));
		app.render.doClick();
		assertTrue(lit(screen(g), target));
		// The bottom-left corner lies outside the beam and must stay unlit.
		assertFalse(lit(screen(g), new Point(5, g.getHeight()-5)));
		app.renderButton.doClick();
		assertFalse(g.drawAreas);
		// Ctrl+R on the grid must turn rendering back on after the toolbar button turned it off.
		g.dispatchEvent(new KeyEvent(g, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), InputEvent.CTRL_DOWN_MASK, KeyEvent.VK_R, KeyEvent.CHAR_UNDEFINED));
		assertTrue(g.drawAreas);
	}

	@Test public void exportWritesTheRenderedLightingAsJpg() throws Exception {
		CalroTec app=start();
		Point target=aim(app.grid);
		File jpg=new File("target/export.jpg");
		jpg.delete();
		// The chosen name has no extension, yet export.jpg must be written with the grid's width
		// and the lit point past the beam.
		choose(new File("target/export"));
		app.export.doClick();
		BufferedImage image=ImageIO.read(jpg);
		assertEquals(app.grid.getWidth(), image.getWidth());
		assertTrue(lit(image, target));
	}

	@Test public void backgroundImageReplacesTheBackground() throws Exception {
		CalroTec app=start();
		File png=new File("target/red.png");
		ImageIO.write(solid(10, 10, Color.red), "png", png);
		choose(png);
		app.background.doClick();
		assertEquals(Color.red.getRGB(), app.grid.originalImage.getRGB(5, 5));
		// The red image must be both the grid's background and the colour painted on screen at (5,
		// 5).
		assertEquals(Color.red, new Color(screen(app.grid).getRGB(5, 5)));
	}

	@Test public void in3dShowsTheDrawnViewInAWindow() throws Exception {
		CalroTec app=start();
		drag(app.grid, 1, new Point(300, 400));
		// The three input dialogs that show3d raises are answered in advance.
		type("Scale:", "2");
		type("Scale (y):", "400");
		type("Image size", "1");
		// In 3d writes log.txt in the working folder: it is put back as it was.
		File log=new File("log.txt");
		byte[] before=log.exists() ? Files.readAllBytes(log.toPath()) : null;
		try {
			app.show3d.doClick();
		}
		finally {
			if (before==null) log.delete();
			else Files.write(log.toPath(), before);
		}
		ImageIcon view=null;
		for (Window w : Window.getWindows())
			if (w instanceof JWindow && w.isShowing() && find((JWindow)w, JLabel.class)!=null)
				view=(ImageIcon)find((JWindow)w, JLabel.class).getIcon();
		assertNotNull(view);
		assertEquals(app.grid.hGridSize, view.getIconWidth());
		// The view is as wide as the grid and 50 pixels taller than it.
		assertEquals(app.grid.vGridSize+50, view.getIconHeight());
	}
}
