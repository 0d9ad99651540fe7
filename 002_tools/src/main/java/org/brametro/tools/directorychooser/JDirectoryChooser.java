/*
 * Restricts a JFileChooser to directories. The user can approve the folder being browsed without
 * selecting an entry in it, because a null selection is replaced by the current directory before
 * the normal approval runs.
 */
package org.brametro.tools.directorychooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * A file chooser picking a directory. Approving while inside a directory with nothing selected
 * picks that directory.
 */
public class JDirectoryChooser extends JFileChooser
{
  private static final long serialVersionUID = 5350643909130537284L;

  /**
   * @param currentDirectory
   *          the directory shown first, null for the user's default directory.
   */
  public JDirectoryChooser(File currentDirectory)
  {
    super(currentDirectory);
    setFileSelectionMode(DIRECTORIES_ONLY);
  }

  /**
   * Shows the chooser with a "Select" button.
   * 
   * @return APPROVE_OPTION, CANCEL_OPTION or ERROR_OPTION.
   */
  public int showDialog(Component parent)
  {
    return showDialog(parent, "Select");
  }

  public void approveSelection()
  {
    if (getSelectedFile() == null)
    {
      // This must happen before super.approveSelection, which ends the dialog with APPROVE_OPTION;
      // the caller then reads getSelectedFile.
      setSelectedFile(getCurrentDirectory());
    }
    super.approveSelection();
  }
}
