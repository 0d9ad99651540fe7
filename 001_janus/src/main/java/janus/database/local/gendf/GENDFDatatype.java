/*
 * Lists the GENDF libraries of a local base from the gendf_libraries table, naming each dataset by
 * lib_name and keying it by lib_key. It supplies the GENDF dataset and exception types.
 */
package janus.database.local.gendf;

import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.local.LocalBaseException;
import janus.database.local.LocalKeyedDatatype;

/**
 * The incident neutron data of a GENDF base: one dataset per library.
 */
public class GENDFDatatype extends LocalKeyedDatatype
{
  public GENDFDatatype(GENDFBase parent)
  {
    // The three strings are the table, its name column and its key column.
    super(DataTypeId.INTER_NEUTRON, parent, "gendf_libraries", "lib_name", "lib_key");
  }

  protected DataSet newDataset(DataSetId datasetId, int key)
  {
    return new GENDFDataset(this, datasetId, key);
  }

  protected LocalBaseException newException(String message, Throwable cause)
  {
    return new GENDFBaseException(message, cause);
  }
}
