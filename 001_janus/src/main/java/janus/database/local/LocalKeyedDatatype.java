/*
 * Lists and resolves the datasets of a datatype from one table. getDatasetsIds reads every name,
 * while isDatasetPresent and getDataset look a name up through getKey, which maps a missing row to
 * -1. getDataset passes the found key on to the subclass's newDataset. Every SQLException is
 * wrapped by the subclass's newException, with the SQL exception as cause.
 */
package janus.database.local;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * A datatype of a local base whose datasets are the rows of one table: a name column and an
 * integer key column.
 */
public abstract class LocalKeyedDatatype extends LocalDatabaseLevel implements DataType
{
  private final String table;

  private final String nameColumn;

  private final String keyColumn;

  protected LocalKeyedDatatype(DataTypeId id, LocalDatabaseLevel parent, String table, String nameColumn, String keyColumn)
  {
    super(id, parent);
    this.table = table;
    this.nameColumn = nameColumn;
    this.keyColumn = keyColumn;
  }

  public DataTypeId getDatatypeId()
  {
    return (DataTypeId) id;
  }

  public Set getDatasetsIds() throws BaseException
  {
    Set result = new HashSet();
    try
    {
      // The statement is closed in finally even when the query fails; the result set is closed
      // only when the loop ends normally.
      PreparedStatement pst = connection.prepareStatement("SELECT " + nameColumn + " FROM " + table);
      try
      {
        ResultSet rs = pst.executeQuery();
        while (rs.next())
          result.add(new DataSetId(rs.getString(1)));
        rs.close();
      }
      finally
      {
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw newException(e.toString(), e);
    }
    return result;
  }

  public boolean isDatasetPresent(DataSetId datasetId) throws BaseException
  {
    return getKey(datasetId) >= 0;
  }

  public DataSet getDataset(DataSetId datasetId) throws BaseException
  {
    int key = getKey(datasetId);
    // A negative key means no row; the exception then carries no cause.
    if (key < 0)
      throw newException("No " + datasetId + " in " + id, null);
    return newDataset(datasetId, key);
  }

  protected abstract DataSet newDataset(DataSetId datasetId, int key);

  /**
   * @return the exception of this kind of base.
   */
  protected abstract LocalBaseException newException(String message, Throwable cause);

  /**
   * @return -1 when there is no such row.
   */
  private int getKey(DataSetId datasetId) throws BaseException
  {
    try
    {
      PreparedStatement pst = connection.prepareStatement("SELECT " + keyColumn + " FROM " + table + " WHERE " + nameColumn + "=?");
      try
      {
        pst.setString(1, datasetId.getName());
        ResultSet rs = pst.executeQuery();
        // Only the first matching row counts, so when several rows share a name, the key returned
        // depends on the database's row order. A stored negative key would read as absent to
        // isDatasetPresent.
        int result = rs.next() ? rs.getInt(1) : -1;
        rs.close();
        return result;
      }
      finally
      {
        pst.close();
      }
    }
    catch (SQLException e)
    {
      throw newException(e.toString(), e);
    }
  }
}
