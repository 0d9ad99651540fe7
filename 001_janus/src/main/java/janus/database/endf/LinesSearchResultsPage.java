/*
 * Column count, names and classes are read from the static arrays of LinesSearchResults. The
 * header array's length fixes the count, so the class array must match it, and out-of-range
 * indexes throw ArrayIndexOutOfBoundsException.
 */
package janus.database.endf;

import janus.database.search.SearchResultsPage;

import java.util.List;

/**
 * Page of decay lines search results, with the columns of LinesSearchResults.
 */
public class LinesSearchResultsPage
    extends SearchResultsPage {

  public LinesSearchResultsPage(List rows) {
    super(rows);
  }

  public int getColumnCount() {
    return LinesSearchResults.columnsHeaders.length;
  }

  public Class getColumnClass(int columnIndex) {
    return LinesSearchResults.columnsClasses[columnIndex];
  }

  public String getColumnName(int columnIndex) {
    return LinesSearchResults.columnsHeaders[columnIndex];
  }
}
