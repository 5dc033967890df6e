/*
 * Callback through which JFileMenu reports which listed file a user selected.
 */
package calrotec.filemenu;

public interface FileMenuActionListener {

  /**
   * Receives an event wrapping the File behind the chosen menu item.
   */
  public void fileMenuActionPerformed(FileMenuEvent fme);
}
