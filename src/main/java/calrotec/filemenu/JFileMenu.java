package calrotec.filemenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class JFileMenu extends JMenu implements ActionListener {

	// fileFilter is a variable used for filtering files in the directory.
	private FileFilter fileFilter = null;
	// listener is the implementer utilized to instance FileMenuEvent when a
	// JMenuItem has been selected.
	private FileMenuActionListener listener = null;

	public JFileMenu(String name) {
		super(name);
		addActionListener(this);
	}

	/**
	 * Holds up to 256 entries, indexed like file; more matching files than that overflow these
	 * arrays.
	 */
	public JMenuItem[] menuItem = new JMenuItem[256];
	String[] name = new String[256];
	String[] title = new String[256];
	File[] file;

	public void setFileFilter(FileFilter ff)
	{
		fileFilter = ff;
	}

	public void addFiles(File dir) {
		file = dir.listFiles(fileFilter);
		int length = file.length;

		for (int i = 0; i < length; i++)
		{
			name[i] = file[i].getName();
			menuItem[i] = new JMenuItem(name[i]);
			menuItem[i].addActionListener(this);
			add(menuItem[i]);
		}
	}

	public void addFiles(File dir, int startString) throws IOException {
		file = dir.listFiles(fileFilter);
		int length = file.length;

		for (int i = 0; i < length; i++)
			name[i] = file[i].getName();

		for (int i = 0; i < length; i++) {
			BufferedReader in = new BufferedReader(new FileReader(dir
					.getAbsolutePath()
					+ "/" + name[i]));

			// Positions are 1-based: startString 5 skips four chars, so the fifth char gives the
			// title length and the following chars the title.
			in.skip(startString - 1);
			int titleLength = in.read();
			title[i] = "";

			char[] cbuf = new char[titleLength];

			in.read(cbuf, 0, titleLength);

			title[i] += new String(cbuf);

			menuItem[i] = new JMenuItem(title[i]);
			menuItem[i].addActionListener(this);
			add(menuItem[i]);
		}

	}

	public void setFileMenuActionListener(FileMenuActionListener l)
	{
		listener = l;
	}

	public void actionPerformed(ActionEvent e) {
		// The item index selects the file, so menuItem and file must stay in listing order.
		for (int i = 0; i < file.length; i++) {
			if (e.getSource() == menuItem[i]) {
				listener.fileMenuActionPerformed(new FileMenuEvent(file[i]));
				break;
			}
		}

	}

}
