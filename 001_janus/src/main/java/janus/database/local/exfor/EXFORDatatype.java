/*
 * Stands for one incident particle in the EXFOR base and exposes the EXFOR dataset as its only
 * dataset. Its datatype id is turned into an SF2 code, and that code becomes a SQL condition on
 * the sf2 column. EXFORMaterial adds this condition to its reaction query so that only this
 * particle's reactions are read.
 */
package janus.database.local.exfor;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.format.exfor.EXFOR_DatabaseIdConverter;

import java.util.Collections;
import java.util.Set;

/**
 * An incident particle of the EXFOR base (the SF2 of its reactions); its one dataset is EXFOR.
 */
public class EXFORDatatype extends EXFORDatabaseLevel implements DataType
{
  public EXFORDatatype(EXFORBase parent, DataTypeId id)
  {
    super(id, parent);
  }

  public DataTypeId getDatatypeId()
  {
    return (DataTypeId) id;
  }

  /**
   * Package-level, so EXFORMaterial can build its WHERE clause from the datatype reached through
   * its category and dataset.
   */
  String buildDatatypeCondition() throws EXFORBaseException
  {
    return buildDatatypeCondition(getDatatypeId());
  }

  /**
   * @return the condition on the sf2 column, e.g. "sf2='N'".
   */
  static String buildDatatypeCondition(DataTypeId datatypeId) throws EXFORBaseException
  {
    String sf2 = EXFOR_DatabaseIdConverter.DatatypeIdtoSF2(datatypeId);
    // A datatype the converter cannot map to an SF2 code fails here, before any query is built.
    if (sf2 == null)
      throw new EXFORBaseException("No SF2 for " + datatypeId);
    // A quote inside the code is doubled, so the SQL literal stays closed; a code O'X gives
    // sf2='O''X'.
    return "sf2='" + sf2.replace("'", "''") + "'";
  }

  public Set getDatasetsIds() throws BaseException
  {
    return Collections.singleton(DataSetId.EXFOR);
  }

  public boolean isDatasetPresent(DataSetId datasetId) throws BaseException
  {
    return DataSetId.EXFOR.equals(datasetId);
  }

  public DataSet getDataset(DataSetId datasetId) throws BaseException
  {
    // Only DataSetId.EXFOR passes; any other id, null included, throws.
    if (!isDatasetPresent(datasetId))
      throw new EXFORBaseException("No " + datasetId + " in " + id);
    // Each call makes a new EXFORDataset; nothing is cached at this level.
    return new EXFORDataset(this);
  }
}
