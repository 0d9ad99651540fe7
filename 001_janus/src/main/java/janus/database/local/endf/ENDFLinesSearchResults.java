/*
 * Reads a decay-lines search row into a LinesSearchResult. The library name becomes the dataset
 * id, and z, a and state become a material through ENDFMaterial. The column index advances one
 * column at a time, so newSchema decides where the half-life is read.
 */
package janus.database.local.endf;

import janus.database.DataSetId;
import janus.database.endf.LinesSearchResult;
import janus.database.endf.LinesSearchResults;
import janus.database.local.LocalTableSearchResults;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Decay lines rows: lib_name, z, a, state, styp, energy, intensity, then energy_error and
 * intensity_error in the newer schema, then halflife. A missing error or half-life is NaN.
 */
public class ENDFLinesSearchResults extends LocalTableSearchResults implements LinesSearchResults
{
  /**
   * When true, the rows carry the two error columns, which moves the half-life from column 8 to
   * column 10.
   */
  private final boolean newSchema;

  public ENDFLinesSearchResults(PreparedStatement sqlPst, ResultSet sqlRs, boolean newSchema) throws SearchException
  {
    super(sqlPst, sqlRs, columnsHeaders, columnsClasses);
    this.newSchema = newSchema;
  }

  protected SearchResult readRow() throws SQLException
  {
    int i = 1;
    DataSetId datasetId = new DataSetId(sqlRs.getString(i++));
    int z = sqlRs.getInt(i++);
    String a = sqlRs.getString(i++);
    int state = sqlRs.getInt(i++);
    int styp = sqlRs.getInt(i++);
    // The energy is read directly, so a NULL energy would give 0 rather than NaN.
    double energy = sqlRs.getDouble(i++);
    double intensity = getDouble(i++);
    // In the older schema the errors are not read, and the half-life follows the intensity
    // directly.
    double energyError = newSchema ? getDouble(i++) : Double.NaN;
    double intensityError = newSchema ? getDouble(i++) : Double.NaN;
    double halfLife = getDouble(i++);
    return new LinesSearchResult(datasetId, energy, intensity, energyError, intensityError, ENDFMaterial.dbZAStateToMaterialId(z, a, state),
        halfLife, styp);
  }

  private double getDouble(int column) throws SQLException
  {
    double d = sqlRs.getDouble(column);
    // wasNull separates a NULL from a stored 0, since getDouble returns 0 for both.
    return sqlRs.wasNull() ? Double.NaN : d;
  }
}
