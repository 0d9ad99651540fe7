package janus.gui.search;

import janus.database.search.SearchOpenObject;

import javax.swing.table.TableModel;

/**
 * Interface used to obtain the SearchOpenObject associated with
 * a JTable row.
 */
public interface SearchTableModel extends TableModel {
	
	/**
	 * Returns the object to open for the given row of this model.
	 */
	public SearchOpenObject getOpenObject(int row);
	
}
