/*
 * Lists the data files recorded in a local database's tables and checks them on disk against the
 * byte range the database expects. getFilesList reads file rows from a named table into
 * LocalFileEntry objects; checkFile resolves each entry under the connection's root path, measures
 * its length as a zip entry, a decoded jpk stream or a plain file, and compares it with
 * getFileExpectedLength, which derives the minimum size from stored offsets. Subclasses supply the
 * table names and deletion.
 */
package janus.database.local;

import janus.format.packed.PackedFile;
import janus.format.packed.endf.PackedENDFInputStream;

import java.io.File;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.brametro.tools.FileToolbox;

public abstract class LocalFileManager
{

  private final String label;

  protected LocalConnection connection;

  public LocalFileManager(String label, LocalDatabaseLevel parentBase)
  {
    this.label = label;
    this.connection = parentBase.getConnection();
  }

  public String getLabel()
  {
    return label;
  }

  public File getBaseRootPath()
  {
    return connection.getRootPath();
  }


  /**
   * Default: no actions, and execute below ignores any label.
   */
  public List getActions()
  {
    return new ArrayList();
  }


  public void execute(String actionLabel) throws LocalBaseException
  {
  }


  public abstract List getFilesList() throws LocalBaseException;


  protected List getFilesList(String tableName) throws LocalBaseException
  {
    // tableName is concatenated into the SQL, not bound as a parameter, so it must be a plain
    // table name.
    String sql = new StringBuffer("SELECT file_key, file_name, zip_entry FROM ").append(tableName).toString();

    PreparedStatement pst = null;
    ResultSet rs = null;

    List result = new ArrayList();

    try
    {
      pst = connection.prepareStatement(sql);

      rs = pst.executeQuery();

      while (rs.next())
      {
        // Columns are read by position in SELECT order: key, name, zip entry.
        int i = 1;
        int fileKey = rs.getInt(i++);
        String fileName = rs.getString(i++);
        String zipEntry = rs.getString(i++);

        LocalFileEntry fe = new LocalFileEntry(fileKey, fileName, zipEntry);

        result.add(fe);
      }

      rs.close();
      // Nulling after a successful close stops the finally block from closing them a second time;
      // on an SQLException the finally closes whatever is still open.
      rs = null;

      pst.close();
      pst = null;

      return result;
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
    finally
    {
      if (rs != null)
      {
        try
        {
          rs.close();
        }
        catch (SQLException e)
        {
          throw new LocalBaseException(e);
        }
      }

      if (pst != null)
      {
        try
        {
          pst.close();
        }
        catch (SQLException e)
        {
          throw new LocalBaseException(e);
        }
      }
    }
  }


  public abstract void deleteFile(LocalFileEntry fileEntry) throws LocalBaseException;


  public abstract void deleteFiles(Set fileEntries) throws LocalBaseException;


  public abstract void clearTables() throws LocalBaseException;


  public int checkFiles(Set fileEntries) throws LocalBaseException
  {
    // Returns the number of failed entries; an empty set gives 0, and every entry is checked even
    // after a failure.
    int nbFailed = 0;

    for (Iterator it = fileEntries.iterator(); it.hasNext();)
    {
      LocalFileEntry fe = (LocalFileEntry) it.next();

      if (!checkFile(fe))
        nbFailed++;
    }

    return nbFailed;
  }


  public boolean checkFile(LocalFileEntry fe) throws LocalBaseException
  {
    String relPath = fe.getFileRelPath();

    // The stored path is relative to the base root.
    File path = new File(getBaseRootPath(), relPath);

    if (!path.exists())
    {
      System.err.println(new StringBuffer(path.toString()).append(" doesn't exist"));
      return false;
    }

    if (!path.canRead())
    {
      System.err.println(new StringBuffer(path.toString()).append(" can't read"));
      return false;
    }

    String extension = FileToolbox.getFileExtension(path);

    long fileLength = 0;

    // For a zip entry the length is the entry's uncompressed size, which ZipEntry reports as -1
    // when unknown.
    if (fe.getZipEntry() != null)
    {
      try
      {
        ZipFile zipFile;
        zipFile = new ZipFile(path);

        ZipEntry zipEntry = zipFile.getEntry(fe.getZipEntry());

        if (zipEntry != null)
        {
          fileLength = zipEntry.getSize();
        }
        else
        {
          System.err.println(new StringBuffer(fe.getZipEntry()).append(" does not exist"));

          return false;
        }

        zipFile.close();
      }
      catch (ZipException e)
      {
        throw new LocalBaseException(e);
      }
      catch (IOException e)
      {
        throw new LocalBaseException(e);
      }
    }
    else if ("jpk".equalsIgnoreCase(extension))
    {

      try
      {
        PackedFile packedFile;
        // A multipart packed file is read from its first part, and the whole decoded stream is
        // read to count its bytes, so this check costs a full decompression.
        packedFile = new PackedFile(PackedFile.isMultipart(path) ? PackedFile.getFirstPart(path) : path);

        PackedENDFInputStream is = new PackedENDFInputStream(packedFile);

        byte[] buffer = new byte[0xffff];

        // Each read adds its count r to fileLength until read returns -1.
        for (int r; (r = is.read(buffer)) >= 0; fileLength += r)
          ;

        is.close();
      }
      catch (ZipException e)
      {
        throw new LocalBaseException(e);
      }
      catch (IOException e)
      {
        throw new LocalBaseException(e);
      }
    }
    else
    {
      fileLength = path.length();
    }

    // A negative length, such as an unknown zip entry size, skips the size test, prints a notice
    // and still counts as passed.
    if (fileLength >= 0)
    {
      long expectedLength = getFileExpectedLength(fe);

      if (fileLength < expectedLength)
      {
        System.err.println(new StringBuffer(path.toString()).append(" too short : expected at least ").append(expectedLength).append(
            " bytes ").append(", file size : ").append(fileLength).append(" bytes"));
        return false;
      }

    }
    else
    {
      System.err.println(new StringBuffer("Cannot check file ").append(path));
    }

    return true;
  }


  protected abstract long getFileExpectedLength(LocalFileEntry fileEntry) throws LocalBaseException;


  protected long getFileExpectedLength(String tableName, int fileKey) throws LocalBaseException
  {
    try
    {
      // The expected length is the end of the furthest block: rows at offset 0 length 100 and
      // offset 100 length 50 give 150, so a 120-byte file fails.
      PreparedStatement ps = connection.prepareStatement(new StringBuffer("SELECT MAX(loc_offset + loc_length) FROM ").append(tableName).append(
          " WHERE file_key=?").toString());
      ps.setInt(1, fileKey);
      ResultSet rs = ps.executeQuery();

      rs.next();
      // With no rows for fileKey, MAX yields SQL NULL, which getLong returns as 0, so any length
      // passes.
      long maxEnd = rs.getLong(1);

      rs.close();
      ps.close();

      return maxEnd;
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
  }


}
