package calrotec.filemenu;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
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
	 * Indexed like file; addFiles gives these arrays one entry for each file it lists.
	 */
	public JMenuItem[] menuItem;
	String[] name;
	String[] title;
	File[] file;

	public void setFileFilter(FileFilter ff)
	{
		fileFilter = ff;
	}

	public void addFiles(File dir) {
		file = dir.listFiles(fileFilter);
		int length = file.length;
		menuItem = new JMenuItem[length];
		name = new String[length];
		title = new String[length];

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
		menuItem = new JMenuItem[length];
		name = new String[length];
		title = new String[length];

		for (int i = 0; i < length; i++)
			name[i] = file[i].getName();

		for (int i = 0; i < length; i++) {
			// The title is read as bytes, as the grid file holds it, and the file is closed on
			// every path.
			try (FileInputStream in = new FileInputStream(dir
					.getAbsolutePath()
					+ "/" + name[i])) {

				// Positions are 1-based: startString 5 skips four bytes, so the fifth byte gives
				// the title length and the following bytes the title.
				in.skip(startString - 1);
				int titleLength = in.read();
				// A file that ends before its title length is not one that this menu can list.
				if (titleLength < 0) throw new EOFException(name[i]);
				title[i] = "";

				byte[] cbuf = new byte[titleLength];

				in.read(cbuf, 0, titleLength);

				title[i] += new String(cbuf);
			}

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
