package calrotec;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * <p>Title: ImageViewer</p>
 *
 * <p>Description: Displays an image in a borderless window,
 * using a JLabel to display</p>
 *
 */

public class ImageViewer {
	/**
	 * Creates a window and displays the image; clicking it closes the window
	 * @param i Image
	 */
	public ImageViewer(Image i) {
		final JWindow w=new JWindow();
		JLabel l=new JLabel(new ImageIcon(i));
		w.add(l);
		l.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				w.setVisible(false);
				w.dispose();
			}
		});
		w.pack();
		w.setLocation(0, 0);
		w.setVisible(true);
	}
}
