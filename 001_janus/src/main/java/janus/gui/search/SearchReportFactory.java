/*
 * Turns finished search results into an HTML report: a titled header, the parameters as text, the
 * row count, then a table. The table's first row holds the column names and its other rows hold
 * the cell values.
 */
package janus.gui.search;

import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.view.text.Info;
import janus.view.text.InfoHTML;

/**
 * Builds the printable report of a search: its type, its parameters and the table of its results.
 */
public class SearchReportFactory {

	/**
	 * @param searchParameters the parameters of the search
	 * @param resultsModel the results of the search, fully retrieved
	 * @throws SearchException the results are still being retrieved
	 */
	public Info generateReport(SearchParameters searchParameters, SearchesResultsTableModel resultsModel)
		throws SearchException
	{
		// Refuses a partial report while rows are still arriving.
		if (!resultsModel.isFillingTerminated())
			throw new SearchException("The results are still being retrieved");

		InfoHTML info = new InfoHTML(searchParameters.getSearchType().getName() + " search");
		info.addHeader(searchParameters.getSearchType().getName() + " search", 1);
		info.addString("Parameters : " + searchParameters, "bold");
		int rowCount = resultsModel.getRowCount();
		// One row gives "1 row"; zero or three give "0 rows" and "3 rows".
		info.addString(rowCount + ((rowCount > 1) ? " rows" : " row"), null);
		info.addSpace();

		int columnCount = resultsModel.getColumnCount();
		// One extra row holds the header, so result row r lands in cells row r + 1.
		String[][] cells = new String[rowCount + 1][columnCount];
		for (int c = 0; c < columnCount; c++)
			cells[0][c] = resultsModel.getColumnName(c);
		for (int r = 0; r < rowCount; r++) {
			for (int c = 0; c < columnCount; c++) {
				Object value = resultsModel.getValueAt(r, c);
				cells[r + 1][c] = (value == null) ? "" : value.toString();
			}
		}
		info.addTable(cells);
		info.close();
		return info;
	}
}
