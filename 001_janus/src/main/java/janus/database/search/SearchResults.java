/*
 * Cursor over search rows: hasNext and next read rows, close releases the results, and the column
 * methods describe each row's columns.
 */
package janus.database.search;

/**
 * Represents a list of {@link SearchResult}
 */
public interface SearchResults {
	void close() throws SearchException;

	int getColumnCount();
	Class getColumnClass(int columnIndex);
	String getColumnName(int columnIndex);
	boolean hasNext() throws SearchException;
	SearchResult next() throws SearchException;
}
