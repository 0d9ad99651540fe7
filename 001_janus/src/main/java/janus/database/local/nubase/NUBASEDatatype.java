/*
 * Lists the NUBASE versions of a local base from the nubase_versions table, naming each dataset by
 * version_name and keying it by version_key. It supplies the NUBASE dataset and exception types.
 */
package janus.database.local.nubase;

import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalKeyedDatatype;

/**
 * The nuclear properties of a NUBASE base: one dataset per NUBASE version.
 */
public class NUBASEDatatype extends LocalKeyedDatatype
{
  public NUBASEDatatype(NUBASEBase parent)
  {
    // The three strings are the table, its name column and its key column.
    super(DataTypeId.NUCLEAR_PROPERTIES, parent, "nubase_versions", "version_name", "version_key");
  }

  protected DataSet newDataset(DataSetId datasetId, int key)
  {
    return new NUBASEDataset(this, datasetId, key);
  }

  protected LocalBaseException newException(String message, Throwable cause)
  {
    return new NUBASEBaseException(message, cause);
  }
}
