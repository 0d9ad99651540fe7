package janus.database.serialized;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;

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
 * One dataset level of the serialized base. It keeps its category ids in dataset.dat inside its
 * own directory and builds SerializedCategory instances when they are asked for.
 */
public class SerializedDataset extends SerializedDatabaseLevel implements DataSet
{
  private static final Logger logger = Logger.getLogger(SerializedDataset.class);

  // names of files
  private static final String DATASET_FILE = "dataset.dat";

  /**
   * This set decides which categories are present. categoriesMap is only a soft cache of
   * instances, and the garbage collector may empty it.
   */
  private Set categories;

  private SoftHashMap categoriesMap;


  public SerializedDataset(DataSetId DatasetId, SerializedDatatype parent) throws BaseException
  {
    super(DatasetId, parent, OSNamesFactory.getOSName(DatasetId));

    logger.debug("..constructor" + " (id=[" + DatasetId + "]" + ", datatype=[" + parent + "])");
  }

  protected void create() throws BaseException
  {
    logger.debug("create()");

    categories = new HashSet();
    categoriesMap = new SoftHashMap(0);

    // create() needs a new directory and fails if one already exists instead of reusing it.
    if (!location.mkdir())
    {
      throw new BaseException("Directory " + location + " already exists");
    }
  }

  protected void load() throws BaseException
  {
    logger.debug("load()");

    categories = new HashSet();
    categoriesMap = new SoftHashMap(0);

    try
    {
      File file = new File(location, DATASET_FILE);
      DataInputStream in = new DataInputStream(new FileInputStream(file));

      // The read order must match save(): the id, then a one-byte count, then each category id.
      id = DataSetId.streamLoad(in);

      int nbCategories = in.readUnsignedByte();

      for (int i = 0; i < nbCategories; i++)
      {
        categories.add(CategoryId.streamLoad(in));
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
      File file = new File(location, DATASET_FILE);
      DataOutputStream out = new DataOutputStream(new FileOutputStream(file));

      ((DataSetId) id).streamSave(out);

      // writeByte keeps only the low 8 bits of the size.
      out.writeByte(categories.size());

      for (Iterator it = categories.iterator(); it.hasNext();)
      {
        CategoryId categoryId = (CategoryId) it.next();
        categoryId.streamSave(out);
      }

      out.close();
    } catch (IOException e)
    {
      throw new SerializedBaseException(e);
    }
  }

  // /////////////////////////////////////////////////////////////////
  // DataSet Interface methods

  /**
   * returns the DataSetId associated with this DataSet
   * 
   * @return DataSetId
   */
  public DataSetId getDatasetId()
  {
    return (DataSetId) id;
  }

  /**
   * list of the ids of categories present in Dataset<br>
   * the collection can be empty, but not null
   * 
   * @return the categories present in this dataset
   */
  public Set getCategoriesIds()
  {
    return categories;
  }

  /**
   * check for the presence of a category
   * 
   * @return true if the category is present in this dataset
   * @param categoryId
   */
  public boolean isCategoryPresent(CategoryId categoryId)
  {
    return categories.contains(categoryId);
  }

  /**
   * returns the Category associated with the id
   * 
   * @param categoryId
   *          id of the category to retrieve
   * @return Category matching the id to retrieve
   * @throws BaseException
   *           the category is not present in this dataset
   */
  public Category getCategory(CategoryId categoryId) throws BaseException
  {
    logger.debug("getCategory(" + categoryId + ")");

    if (!categories.contains(categoryId))
    {
      throw new BaseException("Category [" + categoryId + "] not present");
    }
    // A null here only means the soft cache dropped the instance. The category is still present,
    // so a new instance is built and cached.
    SerializedCategory serializedCategory = (SerializedCategory) categoriesMap.get(categoryId);

    if (serializedCategory == null)
    {
      categoriesMap.put(categoryId, serializedCategory = new SerializedCategory(categoryId, this));
    }

    return serializedCategory;
  }

  /**
   * returns the Category associated with the id, creating and registering it if absent
   * 
   * @throws BaseException
   */
  public SerializedCategory getOrCreateCategory(CategoryId categoryId) throws BaseException
  {
    logger.debug("getOrCreateCategory(" + categoryId + ")");

    SerializedCategory serializedCategory;

    // The id goes into the set before save() so that the file includes it. The base is told about
    // the id only after the file is written.
    if (!categories.contains(categoryId))
    {
      categories.add(categoryId);
      categoriesMap.put(categoryId, serializedCategory = new SerializedCategory(categoryId, this));
      save();

      // These casts hold because each constructor accepts only these parent types: a dataset takes
      // a SerializedDatatype, and a datatype takes a SerializedBase.
      SerializedDatatype parentDatatype = (SerializedDatatype) parent;
      SerializedBase parentBase = (SerializedBase) parentDatatype.parent;
      parentBase.registerCategoryId(categoryId);
    }
    else
    {
      serializedCategory = (SerializedCategory) categoriesMap.get(categoryId);

      if (serializedCategory == null)
      {
        categoriesMap.put(categoryId, serializedCategory = new SerializedCategory(categoryId, this));
      }
    }

    return serializedCategory;
  }
}
