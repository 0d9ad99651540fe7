/*
 * Persists the matrix rows in a zip file holding a single entry. The constructor keeps the file,
 * then calls save when the file is missing and load otherwise. The rows travel as one serialized
 * MiniMaterialMatrixRow array. Class or stream-format failures while reading become
 * InvalidBaseVersionException; other I/O failures become SerializedBaseException.
 */
package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.database.BaseException;
import janus.database.CategoryId;
import janus.database.InvalidBaseVersionException;
import janus.database.MiniMaterialMatrix;
import janus.database.MiniMaterialMatrixRow;
import janus.database.minimaterials.colormodes.ColorModeGeneric;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class SerializedMiniMaterialMatrix extends MiniMaterialMatrix
{
  private static final Logger logger = Logger.getLogger(SerializedMiniMaterialMatrix.class);

  private File locationFile;

  /**
   * constructor - loads the MiniMatrix from the file, or creates the file if it does not exist
   * 
   * @param categoryId
   * @param file
   * @throws BaseException
   */
  public SerializedMiniMaterialMatrix(CategoryId categoryId, File file) throws BaseException
  {
    super(new ColorModeGeneric(categoryId));

    logger.debug("constructor (file=[" + file + "])");

    locationFile = file;

    // A missing file is written at once with the rows the superclass holds after construction, so
    // every later load finds an entry to read.
    if (!locationFile.exists())
    {
      save();
    }
    else
    {
      load();
    }
  }

  private void load() throws BaseException
  {
    logger.debug("load()");

    try
    {
      // select the zip file for the current category
      ZipInputStream zipIn = new ZipInputStream(new FileInputStream(locationFile));

      // This moves the stream to the first entry's data. The entry name is not checked, so the
      // single entry written by save is read whatever it is called.
      zipIn.getNextEntry();

      JanisObjectInputStream objIn = new JanisObjectInputStream(zipIn);

      try
      {
        setRows((MiniMaterialMatrixRow[]) objIn.readObject());
      } catch (ClassNotFoundException e)
      {
        // Class lookup and stream-format failures are reported as an incompatible base version
        // rather than as plain I/O errors.
        throw new InvalidBaseVersionException(e.toString());
      } catch (ObjectStreamException e)
      {
        throw new InvalidBaseVersionException(e.toString());
      }

      // Closing the object stream also closes the zip stream and the file beneath it.
      objIn.close();
    } catch (IOException e)
    {
      throw new SerializedBaseException(e);
    }
  }

  public void save() throws BaseException
  {
    logger.debug("save()");

    try
    {
      // select the zip file for the current category
      ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(locationFile));

      ZipEntry zipEntry = new ZipEntry("Entry1");

      zipOut.putNextEntry(zipEntry);

      JanisObjectOutputStream objOut = new JanisObjectOutputStream(zipOut);

      objOut.writeObject(getRows());

      // Closing here finishes the zip entry and the archive; without it the file would be left
      // incomplete.
      objOut.close();
    } catch (IOException e)
    {
      throw new SerializedBaseException(e);
    }
  }
}
