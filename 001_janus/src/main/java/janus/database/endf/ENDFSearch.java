/*
 * Adapts the generic Search interface to ENDF data. It reports the ENDF search type and assembles
 * lookup values from five subclass hooks: datatypes, libraries, materials, MF and MT. The generic
 * search, count and paged search calls cast their parameters to ENDFSearchParameters and forward
 * to protected overloads. Subclasses only supply data access. Passing any other parameters class
 * fails the cast with a ClassCastException.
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

public abstract class ENDFSearch
    implements Search {

  public ENDFSearch() {

  }

  public SearchType getType() {
    return SearchType.ENDF;
  }

  public SearchLookupValues getLookupValues()
      throws BaseException {
    ENDFSearchLookupValues result;

    // Each hook is called once per request, in the order datatypes, libraries, materials, MF, MT,
    // and any BaseException from a hook aborts the whole lookup.
    result = new ENDFSearchLookupValues();
    result.addDatatypes(getDatatypes());
    result.addLibraries(getLibraries());
    result.addMaterials(getMaterials());
    result.addMFs(getMFs());
    result.addMTs(getMTs());
    return result;
  }

  abstract protected Set getDatatypes()
      throws BaseException;

  abstract protected Set getLibraries()
      throws BaseException;

  abstract protected Set getMaterials()
      throws BaseException;

  abstract protected Set getMFs()
      throws BaseException;

  abstract protected Set getMTs()
      throws BaseException;

  /**
   * Full-result search. The cast picks the protected overload, which returns ENDFSearchResults.
   */
  public SearchResults search(SearchParameters searchParameters)
      throws BaseException, SearchException {
    // no need to test : it has to be the expected class
    return search((ENDFSearchParameters) searchParameters);
  }

  public int count(SearchParameters searchParameters)
      throws BaseException, SearchException {
    // no need to test : it has to be the expected class
    return count((ENDFSearchParameters) searchParameters);
  }

  /**
   * Unlike the two methods above, the paged form declares only SearchException, so the protected
   * overload may not throw BaseException.
   */
  public SearchResultsPage search(SearchParameters searchParameters, int offset, int numRows)
      throws SearchException {
    // no need to test : it has to be the expected class
    return search((ENDFSearchParameters) searchParameters, offset, numRows);
  }

  /**
   * Subclass hook for the whole result set. It receives parameters that are already typed.
   */
  abstract protected ENDFSearchResults search(ENDFSearchParameters searchParameters)
      throws SearchException;

  abstract protected int count(ENDFSearchParameters searchParameters)
      throws SearchException;

  abstract protected SearchResultsPage search(ENDFSearchParameters searchParameters, int offset,
                                              int numRows)
      throws SearchException;
}
