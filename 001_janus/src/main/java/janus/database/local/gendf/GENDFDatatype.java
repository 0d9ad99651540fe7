package janus.database.local.gendf;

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
 * The incident neutron data of a GENDF base: one dataset per library.
 */
public class GENDFDatatype extends LocalDatabaseLevel implements DataType
{
  public GENDFDatatype(GENDFBase parent)
  {
    super(DataTypeId.INTER_NEUTRON, parent);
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
      PreparedStatement pst = connection.prepareStatement("SELECT lib_name FROM gendf_libraries");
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
      throw new GENDFBaseException(e);
    }
    return result;
  }

  public boolean isDatasetPresent(DataSetId datasetId) throws BaseException
  {
    return getLibKey(datasetId) >= 0;
  }

  public DataSet getDataset(DataSetId datasetId) throws BaseException
  {
    int libKey = getLibKey(datasetId);
    if (libKey < 0)
      throw new GENDFBaseException("No " + datasetId + " in " + id);
    return new GENDFDataset(this, datasetId, libKey);
  }

  /**
   * @return -1 when there is no such library.
   */
  private int getLibKey(DataSetId datasetId) throws BaseException
  {
    try
    {
      PreparedStatement pst = connection.prepareStatement("SELECT lib_key FROM gendf_libraries WHERE lib_name=?");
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
      throw new GENDFBaseException(e);
    }
  }
}
