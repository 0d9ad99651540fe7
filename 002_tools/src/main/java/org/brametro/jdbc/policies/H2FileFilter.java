/*
 * Swing file chooser filter, shared through its single instance, that lets the user browse folders
 * and pick H2 database files; the name is lowercased first, so "Data.H2.DB" matches too.
 */
package org.brametro.jdbc.policies;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing the folders and the H2 database files (*.h2.db).
 */
public class H2FileFilter extends FileFilter
{
  public static final H2FileFilter instance = new H2FileFilter();

  private H2FileFilter()
  {
  }

  public boolean accept(File f)
  {
    return f.isDirectory() || f.getName().toLowerCase().endsWith(".h2.db");
  }

  public String getDescription()
  {
    return "H2 database (*.h2.db)";
  }
}
