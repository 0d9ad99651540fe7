/*
 * Page of CINDA rows whose column count, names and classes all come from the CINDA_SearchResults
 * arrays, so the page always matches the row layout.
 */
package janus.database.cinda;

import janus.database.search.SearchResultsPage;

import java.util.List;

/**
 * Page of CINDA search results, with the columns of CINDA_SearchResults.
 */
public class CINDA_SearchResultsPage extends SearchResultsPage {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * @param rows List of CINDA_SearchResult
     */
    public CINDA_SearchResultsPage(List rows) {
        super(rows);
    }

    public int getColumnCount() {
        return CINDA_SearchResults.columnsHeaders.length;
    }

    public Class getColumnClass(int columnIndex) {
        // An index outside 0 to 11 throws ArrayIndexOutOfBoundsException.
        return CINDA_SearchResults.columnsClasses[columnIndex];
    }

    public String getColumnName(int columnIndex) {
        return CINDA_SearchResults.columnsHeaders[columnIndex];
    }
}
