package calrotec;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <p>Title: MonoExtensionFileFilter</p>
 *
 * <p>Description: File filter for filtering out files without a certain extension</p>
 *
 */

public class MonoExtensionFileFilter extends FileFilter implements java.io.FileFilter {
	String extension;
	String description;
	public MonoExtensionFileFilter(String ext) {
		extension=ext;
	}
	/**
	 *
	 * @param file File
	 * @return boolean
	 */
	public boolean accept (File file) {
		if (file.isDirectory()) return true;
		String filename=file.getName();
		return (extension.equalsIgnoreCase(getExtension(filename)));
	}
	
	public String getDescription() {
		if (description != null) return description;
		else return extension+" files";
	}
	
	public void setExtension(String ext) {extension=ext;}
	public void setDescription(String d) {description=d;}
	public String getExtension() {return extension;}
	
	/**
	 * Gets the extension from the filename, by basically getting the part after
	    the last full-stop.
	 * @param filename String The name of the file, eg "me.gb"
	 * @return String The extension, eg "gb"
	 */
	private String getExtension(String filename) {
		int i=filename.lastIndexOf(".");
		return filename.substring(i+1);
	}
	
	/**
	 * This will return true only if the file to be recognised is .grd.
	 * @param dir File
	 * @param name String
	 * @return boolean
	 */
	public boolean accept(File dir, String name) {
		return ("grd".equals(getExtension(name)));
	}
}
