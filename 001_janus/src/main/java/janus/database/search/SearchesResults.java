/*
 * Collects per-connection search results in two parallel lists, so index i names both a connection
 * and its results. Callers add pairs, read them back by index, then close them all together.
 */
package janus.database.search;

import janus.connection.JanisConnectionId;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The results of one search run over several connections: one {@link SearchResults} per
 * connection that offers the search, in the order they were added.
 */
public class SearchesResults {
	private static final Logger logger = Logger.getLogger(SearchesResults.class);

	/**
	 * Kept index-aligned with results: addResults is the only writer and appends to both lists.
	 */
	private final List connectionsIds = new ArrayList();
	private final List results = new ArrayList();

	public void addResults(JanisConnectionId connId, SearchResults searchResults) {
		connectionsIds.add(connId);
		results.add(searchResults);
	}

	public int getResultsCount() {
		return results.size();
	}

	public SearchResults getResults(int i) {
		return (SearchResults) results.get(i);
	}

	public JanisConnectionId getConnectionId(int i) {
		return (JanisConnectionId) connectionsIds.get(i);
	}

	/**
	 * Closes every results, even after a failure; the first failure is then thrown.
	 */
	public void close() throws SearchException {
		// Closing goes on after a failure so that one bad results does not leave the others open.
		// Every failure is logged, but only the first one is rethrown.
		SearchException first = null;
		for (int i = 0; i < results.size(); i++) {
			try {
				getResults(i).close();
			} catch (SearchException e) {
				logger.error("Cannot close the results of " + getConnectionId(i), e);
				if (first == null) {
					first = e;
				}
			}
		}
		if (first != null) {
			throw first;
		}
	}
}
