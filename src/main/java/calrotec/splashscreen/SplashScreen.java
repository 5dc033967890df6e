package calrotec.splashscreen;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

public class SplashScreen extends JWindow {


public SplashScreen(String filename, Frame frame) {
  super(frame);

  // Load the image

  JLabel l = new JLabel(new ImageIcon(filename));
  add(l);
  pack();

  // Center the window

  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
  Dimension labelSize = l.getPreferredSize();
  // A 1920x1080 screen and a 400x300 image place the window at 760,390.
  setLocation(screenSize.width/2 - labelSize.width/2,
  screenSize.height/2 - labelSize.height/2);

  // A press on it closes it

  addMouseListener(new SplashScreenMouseListener(this));

  // Display it

  setVisible(true);
}

  /**
   * Close the SplashScreen.
   *
   */

  public void close() {
    setVisible(false);
    // Hiding alone keeps the native window resources; dispose releases them.
    dispose();
  }


}
