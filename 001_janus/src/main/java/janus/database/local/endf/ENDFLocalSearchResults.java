/*
 * Maps each row of an ENDF search to an ENDFSearchResult, reading the columns by their fixed
 * position.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.endf.ENDFSearchResult;
import janus.database.endf.ENDFSearchResults;
import janus.database.local.LocalTableSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * ENDF search rows: lib_name, nsub, z, a, state, mf, mt.
 */
public class ENDFLocalSearchResults extends LocalTableSearchResults implements ENDFSearchResults
{
  public ENDFLocalSearchResults(PreparedStatement sqlPst, ResultSet sqlRs) throws SearchException
  {
    super(sqlPst, sqlRs, columnsHeaders, columnsClasses);
  }

  protected SearchResult readRow() throws SQLException
  {
    // NSUB becomes a datatype id through the converter, and z, a and state become a material id.
    // MF and MT are passed as read, so the query must keep this column order.
    return new ENDFSearchResult(ENDF_DatabaseIdConverter.NSUB2DatatypeId(sqlRs.getInt(2)), new DataSetId(sqlRs.getString(1)),
        ENDFMaterial.dbZAStateToMaterialId(sqlRs.getInt(3), sqlRs.getString(4), sqlRs.getInt(5)), sqlRs.getInt(6), sqlRs.getInt(7));
  }
}
