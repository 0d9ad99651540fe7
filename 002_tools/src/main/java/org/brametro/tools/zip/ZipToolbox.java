/*
 * Static helpers over java.util.zip: one opens an archive, reads its comment and closes it; the
 * other searches the entries of an archive the caller has already opened.
 */
package org.brametro.tools.zip;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP file helpers.
 */
public class ZipToolbox
{
  private ZipToolbox()
  {
    // not constructible
  }

  /**
   * @return the comment of the ZIP file, or null if it has none.
   */
  public static String getZIPComment(File file) throws IOException
  {
    // The archive is closed even when reading the comment fails.
    ZipFile zipFile = new ZipFile(file);
    try
    {
      return zipFile.getComment();
    }
    finally
    {
      zipFile.close();
    }
  }

  /**
   * Finds an entry by file name: the entry name is compared whole, or without its folders, so
   * "a.txt" finds "dir/a.txt".
   * 
   * @param caseSensitive
   *          false to ignore case.
   * @return the first matching entry, or null.
   */
  public static ZipEntry findEntry(ZipFile zipFile, String fileName, boolean caseSensitive)
  {
    for (Enumeration e = zipFile.entries(); e.hasMoreElements();)
    {
      ZipEntry entry = (ZipEntry) e.nextElement();
      String name = entry.getName();
      // The text after the last slash; a name without a slash is kept whole, because lastIndexOf
      // returns -1.
      String baseName = name.substring(name.lastIndexOf('/') + 1);
      // Entries are tried in archive order, so when several match, the first one listed is
      // returned.
      if (caseSensitive ? (name.equals(fileName) || baseName.equals(fileName))
          : (name.equalsIgnoreCase(fileName) || baseName.equalsIgnoreCase(fileName)))
      {
        return entry;
      }
    }
    return null;
  }
}
