package calrotec;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.Permission;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.prefs.Preferences;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;

/**
 * Starts CalroTec as Main does, with its install folder copied under target/ and its preferences
 * (under target/, see the pom) as its own first start leaves them, and answers its dialogs as a
 * user would.
 */
public abstract class GuiTest {
	static final File INSTALL=new File("target/install");
	// Java keeps system preferences in JAVA_HOME unless this folder under the pom's system root exists.
	static { new File(System.getProperty("java.util.prefs.systemRoot"), ".systemPrefs").mkdirs(); }
	static final Set<Window> answered=Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));

	/** Showing windows only: disposing Swing's hidden owner of an ownerless window from this thread can hang. */
	@After public void closeWindows() {
		for (Window w : Window.getWindows()) if (w.isShowing()) w.dispose();
	}

	/** A fresh install folder, and the preferences of a program started once before. */
	static void prepare() throws Exception {
		INSTALL.mkdirs();
		for (File f : INSTALL.listFiles()) f.delete();
		for (File f : new File("calrotec").listFiles())
			Files.copy(f.toPath(), new File(INSTALL, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		Preferences prefs=Preferences.userNodeForPackage(CalroTec.class);
		prefs.clear();
		prefs.putBoolean("hasBeenStarted", true);
		prefs.putBoolean("maximiseOnStart", false);
		Preferences.systemNodeForPackage(CalroTec.class).put("installdir", INSTALL.getPath());
	}

	/** Creates CalroTec as Main does, and gives its window a size. */
	static CalroTec launch() throws Exception {
		CalroTec app=new CalroTec("CalroTec");
		SwingUtilities.invokeAndWait(() -> { app.frame.setSize(900, 700); app.frame.validate(); });
		SwingUtilities.invokeAndWait(() -> { });
		return app;
	}

	static CalroTec start() throws Exception {
		prepare();
		return launch();
	}

	/** Runs exitM with System.exit blocked, and tells whether it called System.exit. */
	static boolean exit(CalroTec app) {
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) { }
			public void checkExit(int status) { throw new SecurityException("exit "+status); }
		});
		try {
			app.exitM();
			return false;
		} catch (SecurityException expected) {
			return true;
		} finally {
			System.setSecurityManager(null);
		}
	}

	/** In the background, waits for a showing dialog that matches, and acts on it in the event thread. */
	static CountDownLatch when(Predicate<JDialog> matches, Consumer<JDialog> act) {
		CountDownLatch done=new CountDownLatch(1);
		Thread t=new Thread(() -> {
			for (int tries=0; tries<400; tries++) {
				for (Window w : Window.getWindows()) {
					if (w instanceof JDialog && w.isShowing() && matches.test((JDialog)w) && answered.add(w)) {
						SwingUtilities.invokeLater(() -> { done.countDown(); act.accept((JDialog)w); });
						return;
					}
				}
				try { Thread.sleep(50); } catch (InterruptedException e) { return; }
			}
		});
		t.setDaemon(true);
		t.start();
		return done;
	}

	/** Matches a dialog by its title or the message of its option pane. */
	static Predicate<JDialog> saying(String text) {
		return d -> (d.getTitle()!=null && d.getTitle().contains(text))
			|| (find(d, JOptionPane.class)!=null && String.valueOf(find(d, JOptionPane.class).getMessage()).contains(text));
	}

	static CountDownLatch answer(String text, String button) {
		return when(saying(text), d -> click(d, button));
	}

	static CountDownLatch type(String text, String input) {
		return when(saying(text), d -> { find(d, JTextField.class).setText(input); click(d, "OK"); });
	}

	static CountDownLatch choose(File file) {
		return when(d -> find(d, JFileChooser.class)!=null, d -> {
			JFileChooser chooser=find(d, JFileChooser.class);
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	static boolean click(Container c, String text) {
		for (Component child : c.getComponents()) {
			if (child instanceof AbstractButton && text.equals(((AbstractButton)child).getText())) {
				((AbstractButton)child).doClick();
				return true;
			}
			if (child instanceof Container && click((Container)child, text)) return true;
		}
		return false;
	}

	static <T> T find(Container c, Class<T> type) {
		for (Component child : c.getComponents()) {
			if (type.isInstance(child)) return type.cast(child);
			if (child instanceof Container) {
				T found=find((Container)child, type);
				if (found!=null) return found;
			}
		}
		return null;
	}

	/** An image of one colour. */
	static BufferedImage solid(int width, int height, Color color) {
		BufferedImage image=new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics pen=image.getGraphics();
		pen.setColor(color);
		pen.fillRect(0, 0, width, height);
		pen.dispose();
		return image;
	}

	/** A point inside the cell of lantern n. */
	static Point cell(LightGrid g, int n) {
		for (int row=1; row<=g.lightsY; row++)
			for (int col=1; col<=g.lightsX; col++)
				if (g.grid[row][col]==n) return new Point(g.hGridOffset+g.hGridSpacing/2+(col-1)*g.hGridSpacing+2,
					g.vGridOffset+g.vGridSpacing/2+(row-1)*g.vGridSpacing+2);
		return null;
	}

	static void mouse(Component c, int id, int button, Point p) {
		c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, p.x, p.y, 1, false, button));
	}

	/** Presses on lantern n and releases at p, as a drag with the left button. */
	static void drag(LightGrid g, int n, Point p) {
		mouse(g, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, cell(g, n));
		mouse(g, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, p);
	}

	/** Presses and releases on lantern n's own cell. */
	static void select(LightGrid g, int n, int button) {
		mouse(g, MouseEvent.MOUSE_PRESSED, button, cell(g, n));
		mouse(g, MouseEvent.MOUSE_RELEASED, button, cell(g, n));
	}
}
