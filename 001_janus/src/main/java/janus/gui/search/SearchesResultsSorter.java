package janus.gui.search;

import janus.database.search.SearchOpenObject;

import org.brametro.tools.table.TableSorter;

/**
 * A TableSorter over a SearchesResultsTableModel which maps
 * sorted rows back to their SearchOpenObject.
 */
public class SearchesResultsSorter extends TableSorter implements SearchTableModel {

	public SearchesResultsSorter(SearchesResultsTableModel model)
	{
		super(model);
	}
	
	public SearchOpenObject getOpenObject(int row)
	{
		checkModel();
		// row is a sorted view index. indexes translates it to the row of the concatenated model.
		return ((SearchesResultsTableModel) model).getOpenObject(this.indexes[row]);
	}
}
