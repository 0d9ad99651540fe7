package janus.database.local.gendf;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.local.LocalDatabaseLevel;

import java.util.Collections;
import java.util.Set;

/**
 * One GENDF library; its single category is CROSS.
 */
public class GENDFDataset extends LocalDatabaseLevel implements DataSet
{
  private final int libKey;

  public GENDFDataset(GENDFDatatype parent, DataSetId id, int libKey)
  {
    super(id, parent);
    this.libKey = libKey;
  }

  public DataSetId getDatasetId()
  {
    return (DataSetId) id;
  }

  /**
   * @return the condition on the lib_key column, e.g. "lib_key=2".
   */
  String buildDatasetCondition()
  {
    return "lib_key=" + libKey;
  }

  public Set getCategoriesIds() throws BaseException
  {
    return Collections.singleton(CategoryId.CROSS);
  }

  public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
  {
    return CategoryId.CROSS.equals(categoryId);
  }

  public Category getCategory(CategoryId categoryId) throws BaseException
  {
    if (!isCategoryPresent(categoryId))
      throw new GENDFBaseException("No " + categoryId + " in " + id);
    return new GENDFCategory(this);
  }
}
