/*
 * Represents a dataset as one keyed row of its datatype's table. The constructor fixes an SQL
 * condition on the key column and a single category id, and subclasses supply the category object
 * and the exception type.
 */
package janus.database.local;

import janus.database.BaseException;
import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSet;
import janus.database.DataSetId;

import java.util.Collections;
import java.util.Set;

/**
 * A dataset of a {@link LocalKeyedDatatype}, known by the key of its row; it has a single category.
 */
public abstract class LocalKeyedDataset extends LocalDatabaseLevel implements DataSet
{
  private final String condition;

  private final CategoryId categoryId;

  protected LocalKeyedDataset(LocalKeyedDatatype parent, DataSetId id, String keyColumn, int key, CategoryId categoryId)
  {
    super(id, parent);
    // Built once, so every query of the dataset reuses the same text; key 2 on column lib_key
    // gives "lib_key=2".
    this.condition = keyColumn + "=" + key;
    this.categoryId = categoryId;
  }

  public DataSetId getDatasetId()
  {
    return (DataSetId) id;
  }

  /**
   * @return the condition on the key column, e.g. "lib_key=2".
   */
  public String buildDatasetCondition()
  {
    return condition;
  }

  public Set getCategoriesIds() throws BaseException
  {
    return Collections.singleton(categoryId);
  }

  public boolean isCategoryPresent(CategoryId categoryId) throws BaseException
  {
    return this.categoryId.equals(categoryId);
  }

  public Category getCategory(CategoryId categoryId) throws BaseException
  {
    // Any id other than the one given at construction fails here, so newCategory in a subclass
    // never has to check the id.
    if (!isCategoryPresent(categoryId))
      throw newException("No " + categoryId + " in " + id);
    return newCategory();
  }

  protected abstract Category newCategory();

  /**
   * @return the exception of this kind of base.
   */
  protected abstract LocalBaseException newException(String message);
}
