/*
 * Fixes the table columns of ENDF search results as two parallel arrays: columnsHeaders[i] titles
 * column i and columnsClasses[i] gives the class of its values. For example, column 3 is "MF" and
 * holds IntCode.
 */
package janus.database.endf;

import janus.data.IntCode;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.search.SearchResults;

/**
 * Results of an ENDF search: rows of {@link ENDFSearchResult}. The column arrays follow the order
 * of ENDFSearchResult.getValueAt.
 */
public interface ENDFSearchResults
    extends SearchResults {

  public static final String[] columnsHeaders = {"Particle", "Library", "Material", "MF", "MT"};

  /**
   * Must keep the same length and order as columnsHeaders, five entries each.
   */
  public static final Class[]  columnsClasses = {DataTypeId.class, DataSetId.class, MaterialId.class,
                                                 IntCode.class, MTCode.class};
}
