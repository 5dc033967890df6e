/*
 * Checks that a left press on the splash screen built from the logo image hides and disposes it.
 */
package calrotec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;

import org.junit.Test;

import calrotec.splashscreen.SplashScreen;

public class SplashScreenTest extends GuiTest {

	@Test public void pressOnTheSplashClosesIt() {
		SplashScreen splash=new SplashScreen("calrotec/logo.jpg", null);
		assertTrue(splash.isShowing());
		mouse(splash, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, new Point(10, 10));
		assertFalse(splash.isShowing());
		assertFalse(splash.isDisplayable());
	}
}
