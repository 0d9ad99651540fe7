package janus.database.exfor;

import janus.database.search.SearchResultsPage;

import java.util.List;

public class EXFOR_SearchResultsPage extends SearchResultsPage
{
    /**
     * Constructs a page of search results with the given content
     *
     * @param rows   List of SearchResult
     */
    public EXFOR_SearchResultsPage(List rows)
    {
        super(rows);
    }

    public int getColumnCount()
    {
        // Column count, classes and names all come from the arrays in EXFOR_SearchResults, which
        // must keep the same length and the column order of EXFOR_SearchResult.getValueAt.
        return EXFOR_SearchResults.columnsHeaders.length;
    }

    public Class getColumnClass(int columnIndex)
    {
        return EXFOR_SearchResults.columnsClasses[columnIndex];
    }

    public String getColumnName(int columnIndex)
    {
        return EXFOR_SearchResults.columnsHeaders[columnIndex];
    }
}
