package janus.gui.search;

import janus.connection.JanisConnectionId;
import janus.database.search.SearchOpenObject;
import janus.database.search.SearchesResults;

import java.util.Iterator;

import org.brametro.tools.table.TableModelConcat;

/**
 * A TableModelConcat which is able to handle a SearchesResults
 * object. It replies to getValueAt requests by delegation
 * to the good SearchResultsTableModel.
 */
public class SearchesResultsTableModel extends TableModelConcat implements SearchTableModel, SearchTableModelListener {

	/**
	 * The number of sub-models not yet reported as terminated.
	 */
	private int stillFillingCount;
	
	public SearchesResultsTableModel(SearchesResults searchesResults)
	{
		super(0, JanisConnectionId.class, "Search", false);
		build(searchesResults);
	}
	
	private void build(SearchesResults searchesResults)
	{
		for (int i=0; i<searchesResults.getResultsCount(); i++) {
			SearchResultsTableModel tm = new SearchResultsTableModel(searchesResults.getResults(i));
			addModel(searchesResults.getConnectionId(i), tm);
			tm.addSearchTableModelListener(this);
		}
		
		// Set before any thread starts, so no terminated event can arrive before the count exists.
		this.stillFillingCount = searchesResults.getResultsCount();
		
		// We start a filling thread for each TableModel AFTER
		// we have registered the listeners of all TableModel
		for (int i=0; i<this.models.size(); i++) {
			SearchResultsTableModel tm = (SearchResultsTableModel) this.models.get(i);
			tm.startFilling();
		}
	}
	
	public void interruptFilling()
	{
		for (int i=0; i<this.models.size(); i++) {
			SearchResultsTableModel tm = (SearchResultsTableModel) this.models.get(i);
			tm.interruptFilling();
		}
	}
	
	public boolean isFillingTerminated()
	{
		// Also true when the search had no results, since the count starts at 0.
		return this.stillFillingCount <= 0;
	}
	
	/************** SearchTableModel ***********************************/
	
	public SearchOpenObject getOpenObject(int row)
	{
		// Finds the good model
		int idx = 0; // Index in the current real table model
		int iModel = 0; // Index of current model
		SearchTableModel tm;
		for (Iterator it=this.models.iterator(); it.hasNext(); ) {
			tm = (SearchTableModel) it.next();
			// Get the count
			int srRowCount = tm.getRowCount();
			if (idx+srRowCount > row) {
				SearchOpenObject openObject = tm.getOpenObject(row-idx);
				if (openObject != null) {
					JanisConnectionId connId = (JanisConnectionId) getValueAt(row, 0);
					openObject.setConnectionId(connId);
				}
				return openObject;
			}
			iModel++;
			idx += srRowCount;
		}
		
		throw new IllegalArgumentException("Bad row index : " + row);
	}
	
	/************** SearchTableModelListener ***************************/
	
	public void onSearchTableModelEvent(SearchTableModelEvent e)
	{
		switch (e.getType()) {
		// filling terminated
		case 1:
			// One decrement per sub-model that has finished filling.
			this.stillFillingCount--;
			break;
		}
	}
}
