/*
 * Streams search results from a server answer. The constructor reads the delay and the column
 * header, and fails with the server's exception if one was sent instead. Rows are then pulled
 * lazily: hasNext reads one object ahead and caches it, and next hands it out and clears the flag
 * so the following hasNext reads again. The stream is closed on the end marker, on an error row or
 * on a read failure, and every hasNext after that returns false.
 */
package janus.connection.http.client;

import janus.JanisObjectInputStream;
import janus.connection.JanisConnectionException;
import janus.database.search.SearchException;
import janus.database.search.SearchResult;
import janus.database.search.SearchResults;
import janus.database.search.SearchType;

import java.io.IOException;

/**
 * Search results read, one row at a time, from the answer of a SEARCH call. After the server's
 * delay, the stream holds the column names (String[]) and classes (Class[]), then the rows
 * (SearchResult), then null. An exception in place of the columns or of a row is the server's.
 */
public class HttpSearchResults implements SearchResults {

	private final SearchType searchType;

	private JanisObjectInputStream is;

	private final long delay;

	private String[] columnNames;

	private Class[] columnClasses;

	/** The row read ahead by hasNext, null at the end */
	private SearchResult next;

	private boolean nextRead;

	public HttpSearchResults(SearchType searchType, JanisObjectInputStream is) throws JanisConnectionException {
		this.searchType = searchType;
		this.is = is;
		try {
			delay = is.readLong();
			Object o = is.readObject();
			// A connection exception sent by the server is rethrown as is; any other throwable is
			// wrapped.
			if (o instanceof JanisConnectionException) {
				throw (JanisConnectionException) o;
			}
			if (o instanceof Throwable) {
				throw new JanisConnectionException("search - Throwable", (Throwable) o);
			}
			// Names and classes come as two objects in this order; the column count is taken from
			// the names array.
			columnNames = (String[]) o;
			columnClasses = (Class[]) is.readObject();
		} catch (ClassNotFoundException e) {
			throw new JanisConnectionException("search ClassNotFound", e);
		} catch (IOException e) {
			throw new JanisConnectionException("search IO", e);
		}
	}

	public SearchType getSearchType() {
		return searchType;
	}

	public long getDelay() {
		return delay;
	}

	public int getColumnCount() {
		return columnNames.length;
	}

	public Class getColumnClass(int columnIndex) {
		return columnClasses[columnIndex];
	}

	public String getColumnName(int columnIndex) {
		return columnNames[columnIndex];
	}

	public boolean hasNext() throws SearchException {
		// Repeated hasNext calls without next read nothing more, so no row is skipped.
		if (!nextRead) {
			next = readRow();
			nextRead = true;
		}
		return next != null;
	}

	public SearchResult next() throws SearchException {
		if (!hasNext()) {
			throw new SearchException("No more search results");
		}
		// Clearing the flag makes the following hasNext fetch the row after this one.
		nextRead = false;
		return next;
	}

	private SearchResult readRow() throws SearchException {
		if (is == null) {
			return null;
		}
		try {
			Object o = is.readObject();
			if (o instanceof Throwable) {
				// The stream is closed before the server's error is thrown, so a later hasNext
				// returns false instead of reading on.
				close();
				throw new SearchException((Throwable) o);
			}
			// null ends the rows: the stream is closed now, and the null returned makes hasNext
			// false.
			if (o == null) {
				close();
			}
			return (SearchResult) o;
		} catch (ClassNotFoundException e) {
			close();
			throw new SearchException(e);
		} catch (IOException e) {
			close();
			throw new SearchException(e);
		}
	}

	public void close() throws SearchException {
		if (is != null) {
			try {
				// is becomes null in finally even when closing fails, so readRow then returns null
				// and a second close does nothing.
				is.close();
			} catch (IOException e) {
				throw new SearchException(e);
			} finally {
				is = null;
			}
		}
	}

}
