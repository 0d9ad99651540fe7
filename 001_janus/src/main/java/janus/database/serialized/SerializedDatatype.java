package janus.database.serialized;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.apache.log4j.Logger;
import org.brametro.tools.SoftHashMap;

/**
 * One datatype level of the serialized base. It keeps its dataset ids in datatype.dat inside its
 * own directory and builds SerializedDataset instances when they are asked for.
 */
public class SerializedDatatype extends SerializedDatabaseLevel implements DataType
{
  private static final Logger logger = Logger.getLogger(SerializedDatatype.class);

  // names of files
  private static final String DATATYPE_FILE = "datatype.dat";

  /**
   * This set decides which datasets are present. datasetsMap is only a soft cache that may lose
   * entries at any time.
   */
  private Set datasets;

  private SoftHashMap datasetsMap;


  public SerializedDatatype(DataTypeId datatypeId, SerializedBase parent) throws BaseException
  {
    super(datatypeId, parent, OSNamesFactory.getOSName(datatypeId));

    logger.debug("..constructor" + " (id=[" + datatypeId + "]" + ", base=[" + parent + "])");
  }

  protected void create() throws BaseException
  {
    logger.debug("create()");

    datasets = new HashSet();
    datasetsMap = new SoftHashMap(0);

    // create() needs a new directory; an existing one makes it throw.
    if (!location.mkdir())
    {
      throw new BaseException("Directory " + location + " already exists");
    }

  }

  protected void load() throws BaseException
  {
    logger.debug("load()");

    datasets = new HashSet();
    datasetsMap = new SoftHashMap(0);

    try
    {
      File file = new File(location, DATATYPE_FILE);
      DataInputStream in = new DataInputStream(new FileInputStream(file));

      // The read order must match save(): the id, then a one-byte count, then each dataset id.
      id = DataTypeId.streamLoad(in);

      int nbDatasets = in.readUnsignedByte();

      for (int i = 0; i < nbDatasets; i++)
      {
        datasets.add(DataSetId.streamLoad(in));
      }

      in.close();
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
      File file = new File(location, DATATYPE_FILE);
      DataOutputStream out = new DataOutputStream(new FileOutputStream(file));

      ((DataTypeId) id).streamSave(out);

      // Only the low 8 bits of the size are written.
      out.writeByte(datasets.size());

      for (Iterator it = datasets.iterator(); it.hasNext();)
      {
        DataSetId datasetId = (DataSetId) it.next();
        datasetId.streamSave(out);
      }

      out.close();
    } catch (IOException e)
    {
      throw new SerializedBaseException(e);
    }
  }

  // /////////////////////////////////////////////////////////////////
  // DataType Interface methods

  /**
   * returns the DataTypeId associated with this DataType
   * 
   * @return DataTypeId
   */
  public DataTypeId getDatatypeId()
  {
    return (DataTypeId) id;
  }

  /**
   * list of the ids of datasets present in Datatype<br>
   * the collection can be empty, but not null
   * 
   * @return the datasets present in this datatype
   */
  public Set getDatasetsIds()
  {
    return datasets;
  }

  /**
   * check for the presence of a dataset
   * 
   * @return true if the dataset is present in this datatype
   * @param datasetId
   */
  public boolean isDatasetPresent(DataSetId datasetId)
  {
    return datasets.contains(datasetId);
  }

  /**
   * returns the Dataset associated with the id
   * 
   * @param datasetId
   *          id of the dataset to retrieve
   * @return DataSet matching the id to retrieve
   * @throws BaseException
   *           the dataset is not present in this datatype
   */
  public DataSet getDataset(DataSetId datasetId) throws BaseException
  {
    logger.debug("getDataset(" + datasetId + ")");

    if (!datasets.contains(datasetId))
    {
      throw new BaseException("Dataset [" + datasetId + "] not present");
    }

    SerializedDataset serializedDataset = (SerializedDataset) datasetsMap.get(datasetId);

    // A cleared cache entry is rebuilt; the presence check above has already confirmed the id.
    if (serializedDataset == null)
    {
      datasetsMap.put(datasetId, serializedDataset = new SerializedDataset(datasetId, this));
    }

    return serializedDataset;
  }

  /**
   * returns the Dataset associated with the id, creating it if absent
   * 
   * @throws BaseException
   */
  public SerializedDataset getOrCreateDataset(DataSetId datasetId) throws BaseException
  {
    logger.debug("getOrCreateDataset(" + datasetId + ")");

    SerializedDataset serializedDataset;

    // The id is added before save() so the file lists it. Unlike categories, new datasets are not
    // registered with the base.
    if (!datasets.contains(datasetId))
    {
      datasets.add(datasetId);
      datasetsMap.put(datasetId, serializedDataset = new SerializedDataset(datasetId, this));
      save();
    }
    else
    {
      serializedDataset = (SerializedDataset) datasetsMap.get(datasetId);

      if (serializedDataset == null)
      {
        datasetsMap.put(datasetId, serializedDataset = new SerializedDataset(datasetId, this));
      }
    }

    return serializedDataset;
  }
}
