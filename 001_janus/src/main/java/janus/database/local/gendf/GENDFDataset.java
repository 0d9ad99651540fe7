/*
 * Represents one GENDF library of a local base, selected by its lib_key, and builds a
 * GENDFCategory and GENDFBaseException objects for the generic keyed dataset code.
 */
package janus.database.local.gendf;

import janus.database.Category;
import janus.database.CategoryId;
import janus.database.DataSetId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalKeyedDataset;

/**
 * One GENDF library; its single category is CROSS.
 */
public class GENDFDataset extends LocalKeyedDataset
{
  public GENDFDataset(GENDFDatatype parent, DataSetId id, int libKey)
  {
    // The rows of this library are those whose lib_key column equals libKey, and CROSS is its only
    // category.
    super(parent, id, "lib_key", libKey, CategoryId.CROSS);
  }

  protected Category newCategory()
  {
    return new GENDFCategory(this);
  }

  protected LocalBaseException newException(String message)
  {
    return new GENDFBaseException(message);
  }
}
