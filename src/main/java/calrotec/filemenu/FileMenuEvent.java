package calrotec.filemenu;

import java.io.File;

/**
 * Carries the file behind the JFileMenu item that was chosen.
 */
public class FileMenuEvent {

	// file is the file that the chosen JMenuItem stands for.
	private File file;

	public FileMenuEvent(File f) {
		file = f;
	}

	public File getFile() {
		return file;
	}
}
