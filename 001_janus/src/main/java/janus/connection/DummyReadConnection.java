/*
 * Read connection that holds nothing but an in-memory map from parent refs to child id sets.
 * Children are recorded with addChild and read back with getChildren. hello reports every
 * available datatype and category with no message, and count returns zero. shutdown does nothing.
 * The tree, node, material-matrix, lookup, presence and search methods each throw
 * UnsupportedOperationException.
 */
package janus.connection;

import janus.database.CategoryId;
import janus.database.DataTypeId;
import janus.database.MiniMaterialMatrix;
import janus.database.dummy.DummyBaseId;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchResults;
import janus.database.search.SearchResultsPage;
import janus.database.search.SearchType;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.HashMap;

public class DummyReadConnection implements JanisReadConnection {		
	/**
	 * Maps AbsoluteRefs keys to JanisIdSet values; lookups match keys by AbsoluteRefs equality, as
	 * HashMap uses equals and hashCode.
	 */
	private HashMap childrenMap;
	
	public DummyReadConnection(){
		this.childrenMap = new HashMap();
	}

	public JanisConnectionId getConnectionId() {
		// A new id named "Dummy" with null fields and a false flag is built on every call, so
		// callers get distinct but equivalent objects.
		DummyBaseId id = new DummyBaseId("Dummy", null, null, false);
		return id;
	}
	
	public void accept(JanisReadConnectionVisitor visitor) {
		visitor.visitDummyReadConnection(this);
	}
	
	/**
	 * Adds childId under parentRefs, creating the parent's set on the first child, and returns the
	 * refs of the new child built from parent plus id.
	 */
	public AbsoluteRefs addChild(AbsoluteRefs parentRefs, JanisId childId){
		JanisIdSet childrenSet;
		if(this.childrenMap.containsKey(parentRefs)){
			childrenSet = (JanisIdSet)this.childrenMap.get(parentRefs);	
		} else {
			childrenSet = new JanisIdHashSet();
		} 
		childrenSet.add(childId);
		// The put matters only when a fresh set was just created; for an existing parent it stores
		// the same set again.
		this.childrenMap.put(parentRefs, childrenSet);
		
		return new AbsoluteRefs(parentRefs, childId);
	}
	
	public JanisIdSet getChildren(AbsoluteRefs levelRefs){
		if(this.childrenMap.containsKey(levelRefs)){
			return (JanisIdSet)this.childrenMap.get(levelRefs);
		} else {
			// An unknown parent yields a new empty set that is not stored, so adding to it leaves
			// the map unchanged.
			return new JanisIdHashSet();
		}
	}
	
	/*
	 * HELLO
	 */

	public HelloAnswer hello() throws JanisConnectionException {
		// The message is null, so the answer carries only the lists of available datatypes and
		// categories.
		return new HelloAnswer(null, DataTypeId.getAvailables(), CategoryId.getAvailables());
	}

	/*
	 * ARBORESCENCE
	 */

	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) {
		throw new UnsupportedOperationException();
	}

	public JanisNode getJanisNode(AbsoluteRefs refs) {
		throw new UnsupportedOperationException();
	}
	
	/*
	 * MATERIAL TABLE
	 */
	
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) {
		throw new UnsupportedOperationException();
	}

	/*
	 * SEARCH
	 */

	public SearchLookupValues getSearchLookupValues(SearchType searchType){
		throw new UnsupportedOperationException();
	}	
	
	
	/*
	 * BEHAVIOR
	 */	
	
	public boolean isJanisNodePresent(AbsoluteRefs refs){
		throw new UnsupportedOperationException();
	}
	
	public boolean isSearchPresent(SearchType searchType){
		throw new UnsupportedOperationException();
	}	
	
	public SearchResults search(SearchParameters searchParameters) {
		throw new UnsupportedOperationException();
	}
	
	
	public int count(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		// Counting reports zero results even though the paged search below is unsupported.
		return 0;
	}
	
	public SearchResultsPage search(SearchParameters searchParameters, int offset, int pageSize) throws JanisConnectionException, SearchException {
		throw new UnsupportedOperationException();
	}
	
	/*
	 * SHUTDOWN
	 */
	
	public void shutdown() throws JanisConnectionException {
	}
	
}
