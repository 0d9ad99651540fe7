/*
 * Read-connection wrapper that makes getChildren return a sorted id set and forwards every other
 * call unchanged. A result whose class already implements janus.db.JanisIdSortedSet is returned as
 * is. Any other result is copied into a JanisIdTreeSet. That interface is loaded by name on first
 * use and cached in a static field that all instances share.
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
import janus.db.JanisIdTreeSet;
import janus.db.JanisNode;

public class JanisSortedReadConnection extends JanisReadConnectionDecorator{
	
	/*
	 * CONSTRUCTOR
	 */
	
	public JanisSortedReadConnection(JanisReadConnection rConnection){
		super(rConnection);
	}
	
	/*
	 * ARBORESCENCE
	 */
	
	// lazily resolved class of sorted id sets
	/* package */ static Class janisIdSortedSetClass;
	/**
	 * Sorting happens only here; the tree, nodes and search results pass through in whatever order
	 * the wrapped connection gives.
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException{
		JanisIdSet result = this.rConnection.getChildren(levelRefs);
		// The first call loads the class through classForName and stores it; later calls reuse the
		// cached Class. isAssignableFrom accepts the interface itself or any class implementing
		// it.
		if((janisIdSortedSetClass==null?(janisIdSortedSetClass=JanisSortedReadConnection.classForName("janus.db.JanisIdSortedSet")):janisIdSortedSetClass).isAssignableFrom(result.getClass())){
			return result;
		} else {
			// Unsorted results are copied into a tree set, so callers get a new set rather than
			// the wrapped connection's own.
			return new JanisIdTreeSet(result);
		}
	}
	
	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException{
		// Returned without reordering; only children are sorted by this wrapper.
		AbsoluteRefsProducerBitsSet result = this.rConnection.getTree(levelRefs);
		return result;
	}
	
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		return this.rConnection.isJanisNodePresent(refs);
	}
	
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException{
		return this.rConnection.getJanisNode(refs);
	}
	
	/*
	 * MATERIAL TABLE
	 */
	
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		return this.rConnection.getMiniMaterialMatrix(categoryRefs);
	}
	
	/*
	 * SEARCH
	 */

	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		return this.rConnection.isSearchPresent(searchType);
	}

	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		return this.rConnection.getSearchLookupValues(searchType);
	}	
	
	public SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		return this.rConnection.search(searchParameters);
	}
	
	public int count(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		return this.rConnection.count(searchParameters);
	}
	
	public SearchResultsPage search(SearchParameters searchParameters, int offset, int pageSize) throws JanisConnectionException, SearchException {
		return this.rConnection.search(searchParameters, offset, pageSize);
	}
	
	/*
	 * COMPATIBILITY CODE
	 */

    static Class classForName(String className) {
        // A ClassNotFoundException is rethrown as NoClassDefFoundError with the same message, so
        // callers need not catch a checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
