/*
 * Holds one indexed data file as an immutable value: an integer key, a path relative to the base
 * root and an optional zip entry. toString gives the form used when listing files.
 */
package janus.database.local;

/**
 * One row of a <code>*_files</code> table: a data file indexed by the base, its path relative to
 * the base root, and its zip entry when the file is a zip.
 */
public class LocalFileEntry
{
  private final int fileKey;

  private final String fileRelPath;

  private final String zipEntry;

  public LocalFileEntry(int fileKey, String fileRelPath, String zipEntry)
  {
    this.fileKey = fileKey;
    this.fileRelPath = fileRelPath;
    this.zipEntry = zipEntry;
  }

  public int getFileKey()
  {
    return fileKey;
  }

  public String getFileRelPath()
  {
    return fileRelPath;
  }

  /**
   * @return null when the file is not a zip.
   */
  public String getZipEntry()
  {
    return zipEntry;
  }

  /**
   * The path, followed by the zip entry in brackets, as the file manager lists it.
   */
  public String toString()
  {
    // With path "a/b.zip" and entry "x.dat" this gives "a/b.zip [x.dat]"; a null entry gives the
    // path alone.
    return zipEntry == null ? fileRelPath : fileRelPath + " [" + zipEntry + "]";
  }
}
