package janus.database.search;

import java.io.Serializable;

/**
 * Represents a search result (row of the resulting list)
 */
public interface SearchResult extends Serializable {
	public static final long serialVersionUID = 5350643909130537284L;
	SearchOpenObject getOpenObject();
	/**
	 * columnIndex follows the column order of the results holding this row.
	 */
	Object getValueAt(int columnIndex);
	boolean isCellEditable(int columnIndex);
}
