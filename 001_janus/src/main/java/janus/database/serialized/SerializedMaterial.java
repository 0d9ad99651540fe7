package janus.database.serialized;

import janus.JanisObjectInputStream;
import janus.JanisObjectOutputStream;
import janus.database.BaseException;
import janus.database.DataBlock;
import janus.database.DataBlockId;
import janus.database.InvalidBaseVersionException;
import janus.database.Material;
import janus.database.MaterialId;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectStreamException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;

/**
 * Material level of the serialized base. material.dat holds only the datablock ids, written with
 * object serialization. The material's own id comes from the constructor, not from the file.
 */
public class SerializedMaterial extends SerializedDatabaseLevel implements Material
{
  private static final Logger logger = Logger.getLogger(SerializedMaterial.class);

  // names of files
  private static final String MATERIAL_FILE = "material.dat";

  /**
   * This set decides which datablocks are present. datablocksMap is only a soft cache of
   * instances.
   */
  private Set datablocks;

  private SoftHashMap datablocksMap;

  public SerializedMaterial(MaterialId materialId, SerializedCategory parent) throws BaseException
  {
    super(materialId, parent, OSNamesFactory.getOSName(materialId));

    logger.debug("..constructor" + " (category=[" + parent + "]" + ", id=[" + materialId + "])");
  }

  protected void create() throws BaseException
  {
    logger.debug("create()");

    datablocks = new HashSet();
    datablocksMap = new SoftHashMap(0);

    // create() fails if the directory already exists.
    if (!location.mkdir())
    {
      throw new BaseException("Directory " + location + " already exists");
    }
  }

  protected void load() throws BaseException
  {
    logger.debug("load()");

    datablocks = new HashSet();
    datablocksMap = new SoftHashMap(0);

    try
    {
      File file = new File(location, MATERIAL_FILE);
      JanisObjectInputStream objIn = new JanisObjectInputStream(new FileInputStream(file));

      try
      {
        // The count is a full int, so there is no byte limit here as there is in dataset.dat and
        // datatype.dat.
        int nbDatablocks = objIn.readInt();

        for (int i = 0; i < nbDatablocks; i++)
        {
          DataBlockId datablockId = (DataBlockId) objIn.readObject();
          datablocks.add(datablockId);
        }
      } catch (ClassNotFoundException e)
      {
        throw new InvalidBaseVersionException(e.toString());
      } catch (ObjectStreamException e)
      {
        throw new InvalidBaseVersionException(e.toString());
      }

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
      File file = new File(location, MATERIAL_FILE);
      // The write order must match load(): an int count, then one serialized DataBlockId per
      // entry.
      JanisObjectOutputStream out = new JanisObjectOutputStream(new FileOutputStream(file));

      out.writeInt(datablocks.size());

      for (Iterator it = datablocks.iterator(); it.hasNext();)
      {
        DataBlockId datablockId = (DataBlockId) it.next();
        out.writeObject(datablockId);
      }

      out.close();
    } catch (IOException e)
    {
      throw new SerializedBaseException(e);
    }
  }

  // /////////////////////////////////////////////////////////////////
  // Material Interface methods

  /**
   * returns the MaterialId associated with this Material
   * 
   * @return MaterialId
   */
  public MaterialId getMaterialId()
  {
    return (MaterialId) id;
  }

  /**
   * list of the ids of data blocks present in Material<br>
   * the collection can be empty, but not null
   * 
   * @return the data blocks present in this material
   * @throws BaseException
   *           the base could not be retrieved (the named resource has not been found, or it is not of the named type)
   */
  public Set getDatablocksIds() throws BaseException
  {
    return datablocks;
  }

  /**
   * indicates if the associated DatatBlockId is present in this Material (true) or absent (false)
   * 
   * @param datablockId
   *          id of the datablock checked for
   */
  public boolean isDatablockPresent(DataBlockId datablockId) throws BaseException
  {
    return datablocks.contains(datablockId);
  }

  /**
   * returns the DatatBlock associated with the id (if the datablock do not exist, this is an error)
   * 
   * @param datablockId
   *          id of the datablock to retrieve
   * @return DataBlock matching the id to retrieve
   * @throws BaseException
   *           the base could not be retrieved (the named resource has not been found, or it is not of the named type)
   */
  public DataBlock getDatablock(DataBlockId datablockId) throws BaseException
  {
    logger.debug("getDatablock(" + datablockId + ")");

    if (!datablocks.contains(datablockId))
    {
      throw new BaseException("Datablock [" + datablockId + "] not present");
    }

    SerializedDatablock serializedDatablock = (SerializedDatablock) datablocksMap.get(datablockId);

    // A null means the soft cache was cleared, not that the datablock is missing.
    if (serializedDatablock == null)
    {
      datablocksMap.put(datablockId, serializedDatablock = new SerializedDatablock(datablockId, this));
    }

    return serializedDatablock;
  }

  /**
   * returns the Datablock associated with the id, creating it if absent
   * 
   * @throws BaseException
   *           the base could not be retrieved (the named resource has not been found, or it is not of the named type)
   */
  public SerializedDatablock getOrCreateDatablock(DataBlockId datablockId) throws BaseException
  {
    logger.debug("getOrCreateDatablock(" + datablockId + ")");

    SerializedDatablock serializedDatablock;

    // The id is added before save() so that the file written includes it.
    if (!datablocks.contains(datablockId))
    {
      datablocks.add(datablockId);
      datablocksMap.put(datablockId, serializedDatablock = new SerializedDatablock(datablockId, this));
      save();
    }
    else
    {
      serializedDatablock = (SerializedDatablock) datablocksMap.get(datablockId);

      if (serializedDatablock == null)
      {
        datablocksMap.put(datablockId, serializedDatablock = new SerializedDatablock(datablockId, this));
      }
    }

    return serializedDatablock;
  }
}
