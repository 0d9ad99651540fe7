/*
 * Abstract search over decay lines with the DECAYLINES search type. Its lookup values come from
 * two subclass hooks: libraries, which are added as datasets, and materials. The generic search,
 * count and paged search calls cast their parameters to LinesSearchParameters and forward to
 * protected overloads. Any other parameters class fails the cast with a ClassCastException. The
 * three public strings are fixed labels for groups of lines.
 */
package janus.database.endf;

import janus.database.BaseException;
import janus.database.search.Search;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;

import java.util.Set;

public abstract class LinesSearch
    implements Search {

  public static final String ALL_LINES   = "All lines";
  public static final String ALPHA_LINES = "Alpha lines";
  public static final String PHOTON_LINES = "Photon lines";

  public LinesSearch() {

  }

  public SearchType getType() {
    return SearchType.DECAYLINES;
  }

  public SearchLookupValues getLookupValues()
      throws BaseException {
    LinesSearchLookupValues result;

    result = new LinesSearchLookupValues();
    // Libraries are recorded as datasets in the lookup values, and no datatype, MF or MT lists are
    // offered.
    result.addDatasets(getLibraries());
    result.addMaterials(getMaterials());
    return result;
  }

  abstract protected Set getLibraries()
      throws BaseException;

  abstract protected Set getMaterials()
      throws BaseException;

  public SearchResults search(SearchParameters searchParameters)
      throws BaseException, SearchException {
    // no need to test : it has to be the expected class
    return search((LinesSearchParameters) searchParameters);
  }

  public int count(SearchParameters searchParameters)
      throws BaseException, SearchException {
    // no need to test : it has to be the expected class
    return count((LinesSearchParameters) searchParameters);
  }

  /**
   * The paged form declares only SearchException, so the protected overload cannot report
   * BaseException.
   */
  public SearchResultsPage search(SearchParameters searchParameters, int offset, int numRows)
      throws SearchException {
    // no need to test : it has to be the expected class
    return search((LinesSearchParameters) searchParameters, offset, numRows);
  }

  abstract protected LinesSearchResults search(LinesSearchParameters searchParameters)
      throws SearchException;

  abstract protected int count(LinesSearchParameters searchParameters)
      throws SearchException;

  abstract protected SearchResultsPage search(LinesSearchParameters searchParameters, int offset,
                                              int numRows)
      throws SearchException;
}
