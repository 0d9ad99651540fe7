package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.local.LocalDatabaseLevel;

import java.util.Collections;
import java.util.Set;

/**
 * One NUBASE version; its single category is BASIC.
 */
public class NUBASEDataset extends LocalDatabaseLevel implements DataSet
{
  private final int versionKey;

  public NUBASEDataset(NUBASEDatatype parent, DataSetId id, int versionKey)
  {
    super(id, parent);
    this.versionKey = versionKey;
  }

  public DataSetId getDatasetId()
  {
    return (DataSetId) id;
  }

  /**
   * @return the condition on the version_key column, e.g. "version_key=2".
   */
  String buildDatasetCondition()
  {
    return "version_key=" + versionKey;
  }

  public Set getCategoriesIds() throws BaseException
  {
    return Collections.singleton(CategoryId.BASIC);
  }

  public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
  {
    return CategoryId.BASIC.equals(categoryId);
  }

  public Category getCategory(CategoryId categoryId) throws BaseException
  {
    if (!isCategoryPresent(categoryId))
      throw new NUBASEBaseException("No " + categoryId + " in " + id);
    return new NUBASECategory(this);
  }
}
