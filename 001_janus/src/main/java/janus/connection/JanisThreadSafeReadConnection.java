/*
 * Read-connection wrapper that serializes calls by locking on the wrapped connection for the whole
 * of each forwarded call. The lock is the wrapped object, not the wrapper, so several wrappers
 * around one connection, or other code locking on it, exclude one another. accept,
 * getConnectionId, hello and shutdown come from the base class and forward without taking the
 * lock.
 */
package janus.connection;

import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

public class JanisThreadSafeReadConnection extends JanisReadConnectionDecorator {

	public JanisThreadSafeReadConnection(JanisReadConnection rConnection) {
		super(rConnection);
	}
	
	/*
	 * ARBORESCENCE
	 */
	
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException{
		// Returning inside the synchronized block releases the lock both on return and when the
		// call throws.
		synchronized (this.rConnection) {
			return this.rConnection.getChildren(levelRefs);
		}
	}
	
	/**
	 * A tree fetch holds the lock until the whole set is returned, so no other call on the same
	 * connection runs in between.
	 */
	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException{
		synchronized (this.rConnection) {
			return this.rConnection.getTree(levelRefs);
		}
	}
	
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException{
		synchronized (this.rConnection) {
			return this.rConnection.getJanisNode(refs);
		}
	}
	
	/*
	 * MATERIAL TABLE
	 */
	
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		synchronized (this.rConnection) {
			return this.rConnection.getMiniMaterialMatrix(categoryRefs);
		}
	}
	
	/*
	 * SEARCH
	 */
	
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		synchronized(this.rConnection){
			return this.rConnection.getSearchLookupValues(searchType);
		}
	}
	
	/*
	 * BEHAVIOUR
	 */
	
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		// Presence checks lock as well, but a check and a following fetch are two separate locked
		// calls, with no lock held between them.
		synchronized (this.rConnection) {
			return this.rConnection.isJanisNodePresent(refs);
		}
	}
	
	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		synchronized (this.rConnection) {
			return this.rConnection.isSearchPresent(searchType);
		}
	}
	
	public SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		synchronized (this.rConnection) {
			return this.rConnection.search(searchParameters);
		}
	}
	
	public int count(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		synchronized (this.rConnection) {
			return this.rConnection.count(searchParameters);
		}
	}
	
	
	/**
	 * The paged search holds the lock for one page only; successive pages from one search are
	 * separate locked calls.
	 */
	public SearchResultsPage search(SearchParameters searchParameters, int offset, int pageSize) throws JanisConnectionException, SearchException {
		synchronized (this.rConnection) {
			return this.rConnection.search(searchParameters, offset, pageSize);
		}
	}
	
}
