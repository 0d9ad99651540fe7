package janus.database.endf;

import janus.database.search.SearchResultsPage;

import java.util.List;

/**
 * File: ResonancesSearchResultsPage.java
 * Project: janus
 * Description: A page of the results of a Resonances search
 */
public class ResonancesSearchResultsPage extends SearchResultsPage {
    /**
     * Constructs a page with a given <code>rows</code>.
     * @param rows
     */
    public ResonancesSearchResultsPage(List rows) {
        super(rows);
    }

    /**
     * The column count comes from the headers array, so that array and columnsClasses must stay
     * the same length.
     */
    public int getColumnCount() {
        return ResonancesSearchResults.columnsHeaders.length;
    }

    /**
     * An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    public Class getColumnClass(int columnIndex) {
        return ResonancesSearchResults.columnsClasses[columnIndex];
    }

    public String getColumnName(int columnIndex) {
        return ResonancesSearchResults.columnsHeaders[columnIndex];
    }

}
