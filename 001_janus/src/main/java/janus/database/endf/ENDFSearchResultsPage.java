/*
 * Column count, names and classes come from the static arrays of ENDFSearchResults. The count is
 * the header array's length, so columnsClasses must be at least as long, and an index past either
 * array throws ArrayIndexOutOfBoundsException.
 */
package janus.database.endf;

import janus.database.search.SearchResultsPage;

import java.util.List;

/**
 * Page of ENDF search results, with the columns of ENDFSearchResults.
 */
public class ENDFSearchResultsPage
    extends SearchResultsPage {

  public ENDFSearchResultsPage(List rows) {
    super(rows);
  }

  public int getColumnCount() {
    return ENDFSearchResults.columnsHeaders.length;
  }

  public Class getColumnClass(int columnIndex) {
    return ENDFSearchResults.columnsClasses[columnIndex];
  }

  public String getColumnName(int columnIndex) {
    return ENDFSearchResults.columnsHeaders[columnIndex];
  }
}
