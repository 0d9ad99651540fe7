/*
 * Maps each resonances search row to a ResonancesSearchResult, reading the columns by position.
 * The datatype comes from NSUB, and the material comes from z, a and state through ENDFMaterial.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.IsotopeMaterialId;
import janus.database.endf.ResonancesSearchResult;
import janus.database.endf.ResonancesSearchResults;
import janus.database.local.LocalTableSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.format.endf.ENDF_DatabaseIdConverter;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Resonances rows: lib_name, nsub, z, a, state, isotope_a, energy. The isotope is null when the
 * row has no isotope_a.
 */
public class ENDFResonancesSearchResults extends LocalTableSearchResults implements ResonancesSearchResults
{
  public ENDFResonancesSearchResults(PreparedStatement sqlPst, ResultSet sqlRs) throws SearchException
  {
    super(sqlPst, sqlRs, columnsHeaders, columnsClasses);
  }

  protected SearchResult readRow() throws SQLException
  {
    String libName = sqlRs.getString(1);
    int nsub = sqlRs.getInt(2);
    int z = sqlRs.getInt(3);
    String a = sqlRs.getString(4);
    int state = sqlRs.getInt(5);
    String isotopeA = sqlRs.getString(6);
    // The energy is read with getDouble; the column is NOT NULL in the schema.
    double energy = sqlRs.getDouble(7);
    // isotope_a is trimmed and parsed, and the constructor receives that value less z, with the
    // row's state: for example, isotope_a "56" with z 26 gives 30.
    IsotopeMaterialId isotopeId = isotopeA == null ? null : new IsotopeMaterialId(z, Integer.parseInt(isotopeA.trim()) - z, state);
    return new ResonancesSearchResult(ENDF_DatabaseIdConverter.NSUB2DatatypeId(nsub), new DataSetId(libName),
        ENDFMaterial.dbZAStateToMaterialId(z, a, state), isotopeId, new Double(energy));
  }
}
