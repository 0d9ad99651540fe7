/*
 * Holds one fetched page of rows in a list, while subclasses supply column names and classes.
 * getRow casts each element, so the list must hold only SearchResult objects.
 */
package janus.database.search;

import java.io.Serializable;
import java.util.List;

/**
 * Represents a list of {@link SearchResult}
 */
public abstract class SearchResultsPage implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;
	private final List rows;

	public SearchResultsPage(List rows) {
		this.rows = rows;
	}
	public int getRowsCount() {
		return rows.size();
	}
	public SearchResult getRow(int index) {
		return (SearchResult)rows.get(index);
	}
	public abstract int getColumnCount();
	public abstract Class getColumnClass(int columnIndex);
	public abstract String getColumnName(int columnIndex);
}
