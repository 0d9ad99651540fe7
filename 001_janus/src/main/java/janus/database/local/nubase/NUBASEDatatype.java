package janus.database.local.nubase;

import janus.database.BaseException;
import janus.database.DataSet;
import janus.database.DataSetId;
import janus.database.DataType;
import janus.database.DataTypeId;
import janus.database.local.LocalDatabaseLevel;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

/**
 * The nuclear properties of a NUBASE base: one dataset per NUBASE version.
 */
public class NUBASEDatatype extends LocalDatabaseLevel implements DataType
{
  public NUBASEDatatype(NUBASEBase parent)
  {
    super(DataTypeId.NUCLEAR_PROPERTIES, parent);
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
      PreparedStatement pst = connection.prepareStatement("SELECT version_name FROM nubase_versions");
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
      throw new NUBASEBaseException(e);
    }
    return result;
  }

  public boolean isDatasetPresent(DataSetId datasetId) throws BaseException
  {
    return getVersionKey(datasetId) >= 0;
  }

  public DataSet getDataset(DataSetId datasetId) throws BaseException
  {
    int versionKey = getVersionKey(datasetId);
    if (versionKey < 0)
      throw new NUBASEBaseException("No " + datasetId + " in " + id);
    return new NUBASEDataset(this, datasetId, versionKey);
  }

  /**
   * @return -1 when there is no such version.
   */
  private int getVersionKey(DataSetId datasetId) throws BaseException
  {
    try
    {
      PreparedStatement pst = connection.prepareStatement("SELECT version_key FROM nubase_versions WHERE version_name=?");
      try
      {
        pst.setString(1, datasetId.getName());
        ResultSet rs = pst.executeQuery();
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
      throw new NUBASEBaseException(e);
    }
  }
}
