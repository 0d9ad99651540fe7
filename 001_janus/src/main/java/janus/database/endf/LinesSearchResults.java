/*
 * Fixes the eight table columns of decay lines results as parallel arrays: columnsHeaders[i]
 * titles column i and columnsClasses[i] types its values. Some headers hold a newline between the
 * title and its unit, for example "Energy\n(eV)".
 */
package janus.database.endf;

import janus.database.DataSetId;
import janus.database.MaterialId;
import janus.database.search.SearchResults;

/**
 * Results of a decay lines search: rows of {@link LinesSearchResult}. The column arrays follow the
 * order of LinesSearchResult.getValueAt; energies are in eV and half-lives in seconds.
 */
public interface LinesSearchResults
    extends SearchResults {

  public static final String[] columnsHeaders = {"Library", "Energy\n(eV)", "Energy error\n(eV)",
                                                 "Intensity", "Intensity\nerror", "Radiation",
                                                 "Material", "Half-life"};

  /**
   * Same length and order as columnsHeaders. The last column holds HalfLifeBound, so half-lives
   * sort by value rather than as text.
   */
  public static final Class[]  columnsClasses = {DataSetId.class, Double.class, Double.class,
                                                 Double.class, Double.class, String.class,
                                                 MaterialId.class, HalfLifeBound.class};
}
