/*
 * Represents one NUBASE version of a local base, selected by its version_key, and builds a
 * NUBASECategory and NUBASEBaseException objects for the generic keyed dataset code.
 */
package janus.database.local.nubase;

import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalKeyedDataset;

/**
 * One NUBASE version; its single category is BASIC.
 */
public class NUBASEDataset extends LocalKeyedDataset
{
  public NUBASEDataset(NUBASEDatatype parent, DataSetId id, int versionKey)
  {
    // The rows of this version are those whose version_key column equals versionKey, and BASIC is
    // its only category.
    super(parent, id, "version_key", versionKey, CategoryId.BASIC);
  }

  protected Category newCategory()
  {
    return new NUBASECategory(this);
  }

  protected LocalBaseException newException(String message)
  {
    return new NUBASEBaseException(message);
  }
}
