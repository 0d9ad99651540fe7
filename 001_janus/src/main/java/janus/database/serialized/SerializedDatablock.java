/*
 * Reads and writes one data block as a zip file inside its material's directory. The optional
 * "treenodes" entry holds a DataIdTreeNode array, and its presence sets useRuntimeDatas to false.
 * Data objects are stored in entries named "1", "2" and so on, one object stream per entry. load()
 * runs only from the constructor, when the file exists; save() rewrites the whole zip from the
 * current data map.
 */
package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.data.Data;
import janus.data.DataIdTreeNode;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.InvalidBaseVersionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class SerializedDatablock extends DataBlock {

  private static final Logger logger = Logger
      .getLogger(SerializedDatablock.class);

  private java.io.File materialDirectory;

  private DataIdTreeNode[] dataIdTreeNodes;

  public SerializedDatablock(DataBlockId id, SerializedMaterial parent)
      throws BaseException {

    this.id = id;

    // The block file lives directly in the material's directory.
    materialDirectory = parent.location;

    String datablockOSName = OSNamesFactory.getOSName(id);
    File f = new File(materialDirectory, datablockOSName);
    // A block with no file yet is not loaded; its file appears only when save() runs.
    if (f.exists()) {
      load();
    }

  }

  private void load() throws BaseException {

    logger.debug("load()");

    datas = new HashMap();

    try {
      String datablockOSName = OSNamesFactory.getOSName(id);
      File f = new File(materialDirectory, datablockOSName);
      ZipFile zip = new ZipFile(f);
      ZipEntry zipEntryDIdsTN = zip.getEntry("treenodes");

      // The tree-node entry is optional, and its absence switches the block to useRuntimeDatas =
      // true.
      if (zipEntryDIdsTN != null) {
        useRuntimeDatas = false;

        InputStream zipIn = zip.getInputStream(zipEntryDIdsTN);
        JanisObjectInputStream objIn = new JanisObjectInputStream(zipIn);

        try {
          dataIdTreeNodes = (DataIdTreeNode[]) objIn.readObject();
        } catch (ClassNotFoundException e) {
          throw new InvalidBaseVersionException(e.toString());
        } catch (ObjectStreamException e) {
          throw new InvalidBaseVersionException(e.toString());
        }

        zipIn.close();
      } else {
        useRuntimeDatas = true;
      }

      int idxZipEntry = 1;

      // Reads entries 1, 2, 3 and so on until the first missing number, so entries past a gap in
      // the numbering are never read.
      while (true) {
        ZipEntry zipEntry = zip.getEntry(Integer.toString(idxZipEntry));

        if (zipEntry == null) {
          break;
        }

        InputStream zipIn = zip.getInputStream(zipEntry);
        JanisObjectInputStream objIn = new JanisObjectInputStream(zipIn);

        try {
          Data data = (Data) objIn.readObject();
          // Data is keyed by its own id, so two entries with the same id leave only the later one.
          datas.put(data.getDataId(), data);
        } catch (ClassNotFoundException e) {
          throw new InvalidBaseVersionException(e.toString());
        } catch (ObjectStreamException e) {
          throw new InvalidBaseVersionException(e.toString());
        }

        zipIn.close();

        idxZipEntry++;
      }

      zip.close();

    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  public void save() throws BaseException {

    logger.debug("save()");

    try {
      String datablockOSName = OSNamesFactory.getOSName(id);
      File f = new File(materialDirectory, datablockOSName);

      ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(f));

      // The tree nodes are written only when the block does not use runtime data, which mirrors
      // the check in load().
      if (!useRuntimeDatas) {
        zipOut.putNextEntry(new ZipEntry("treenodes"));
        JanisObjectOutputStream objOut = new JanisObjectOutputStream(zipOut);
        objOut.writeObject(getDataIdTreeNodes());
        objOut.flush();
        zipOut.closeEntry();
      }

      int idxZipEntry = 1;

      // Entries are numbered from 1 in the map's iteration order, so the numbering after a reload
      // need not match the earlier file.
      for (Iterator it = datas.values().iterator(); it.hasNext();) {
        Data data = (Data) it.next();

        zipOut.putNextEntry(new ZipEntry(Integer.toString(idxZipEntry)));
        JanisObjectOutputStream objOut = new JanisObjectOutputStream(zipOut);
        objOut.writeObject(data);
        // Flushing rather than closing the object stream keeps the zip stream open for the next
        // entry.
        objOut.flush();
        zipOut.closeEntry();

        idxZipEntry++;
      }

      zipOut.close();

    } catch (IOException e) {
      throw new SerializedBaseException(e);
    }
  }

  public DataIdTreeNode[] XXXgetDataIdTreeNodes() throws BaseException {
    return dataIdTreeNodes;
  }
}
