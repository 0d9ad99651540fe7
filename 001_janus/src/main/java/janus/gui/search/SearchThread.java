/*
 * Runs one search on its own thread through the shared connections pool and keeps the outcome for
 * other threads to read. Callers start it, wait for it to end, then read either the results or the
 * exception.
 */
package janus.gui.search;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisConnectionsPool;
import janus.database.search.SearchException;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.error.JanisException;

import org.apache.log4j.Logger;

/**
 * Runs one search over the bases of the connections pool. Once the thread has ended, it holds the
 * results, or the error that stopped the search.
 */
public class SearchThread extends Thread {
	private static final Logger logger = Logger.getLogger(SearchThread.class);

	private final SearchType searchType;
	private final SearchParameters searchParameters;
	/**
	 * Volatile, so a value written by run is seen by a thread that reads it afterwards, without
	 * locking.
	 */
	private volatile SearchesResults searchesResults = null;
	private volatile JanisException exception = null;

	public SearchThread(SearchType searchType, SearchParameters searchParameters) {
		super("SearchThread " + searchType.getName());
		this.searchType = searchType;
		this.searchParameters = searchParameters;
	}

	public void run() {
		try {
			// A connection or search failure is logged and kept in exception, leaving
			// searchesResults null.
			searchesResults = JanisConnectionsPool.getInstance().search(searchParameters);
		} catch (JanisConnectionException e) {
			logger.error(searchType + " search failed", e);
			exception = e;
		} catch (SearchException e) {
			logger.error(searchType + " search failed", e);
			exception = e;
		}
	}

	public SearchParameters getSearchParameters() {
		return searchParameters;
	}

	/**
	 * @return the results, null when the search failed or has not ended
	 */
	public SearchesResults getSearchesResults() {
		return searchesResults;
	}

	/**
	 * @return the error that stopped the search, null when there was none
	 */
	public JanisException getException() {
		return exception;
	}
}
