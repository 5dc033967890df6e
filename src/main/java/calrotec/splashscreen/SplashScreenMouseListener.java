package calrotec.splashscreen;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Takes effect only once added to the splash window as a mouse listener.
 */
class SplashScreenMouseListener extends MouseAdapter {

  /**
   * This is the SplashScreen object we'll use.
   *
   */

  final SplashScreen splashScreen;

  /**
   * This will create a new MouseListener for the SplashScreen.
   *
   * @param sp <code>SplashScreen</code> that will use
   * this <code>MouseListener</code>
   */

  SplashScreenMouseListener(SplashScreen sp) {
    splashScreen = sp;
  }

  /**
   * This closes the SplashScreen when the mouse is pressed.
   *
   * @param e <code>MouseEvent</code> that called this
   * method
   */

  @Override
  public void mousePressed(MouseEvent e) {
    // Mirrors SplashScreen.close; keep both in step if closing changes.
    splashScreen.setVisible(false);
    splashScreen.dispose();
  }

}
