/*
 * Accepts directories and files whose extension, compared in lower case, is one of those added;
 * with no extensions added, only directories pass.
 */
package ecgs.gui.ecgGUI.Toolkit;

import java.io.File;
import java.util.Vector;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter: directories and files with one of the added extensions (any case).
 */
public class MyFileFilter extends FileFilter
{
  private Vector extensions = new Vector();
  private String description = "";

  public void addExtension(String _ext) { extensions.add(_ext.toLowerCase()); }
  public void setDescription(String _desc) { description = _desc; }
  public String getDescription() { return description; }

  public boolean accept(File f)
  {
    if (f.isDirectory())
      return true;
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    // Requiring dot > 0 rejects names starting with a dot; "g.ECG" gives "ecg", which matches an
    // added "ECG".
    return dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase());
  }
}
