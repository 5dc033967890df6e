package calrotec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Title: ImageFileFilter</p>
 *
 * <p>Description: FileFilter to filter out anything which isn't an image</p>
 *
 */

public class ImageFileFilter extends FileFilter {
	public boolean accept (File file) {
		String extension=getExtension(file.getName());
		boolean isImage=false;
		if (extension.equalsIgnoreCase("GIF") || extension.equalsIgnoreCase("JPG")
		|| extension.equalsIgnoreCase("PNG") || file.isDirectory()) isImage=true;
		return isImage;
	}
	
	public String getDescription() {return "Images files";}
	
	/**
	 * Gets the extension from the filename, by basically getting the part after
	    the last full-stop.
	 * @param filename String The name of the file, eg "me.gif"
	 * @return String The extension, eg "gif"
	 */
	private String getExtension(String filename) {
		int i=filename.lastIndexOf(".");
		return filename.substring(i+1);
	}
}
