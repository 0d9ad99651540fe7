/*
 * Read-only operations every connection offers: browsing children and trees below a refs level,
 * fetching single nodes, material matrices, and search with presence checks, counting and paging.
 * Plain implementations talk to a source; decorators wrap one and forward calls. shutdown ends the
 * connection.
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

public interface JanisReadConnection extends JanisConnection{
	
	/**
	 * Double dispatch: each implementation calls the visitor method for its own concrete type.
	 */
	public void accept(JanisReadConnectionVisitor visitor);
	
	public HelloAnswer hello() throws JanisConnectionException;

	/**
	 * Returns the ids of the children directly below the given level.
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException;
	
	/**
	 * Returns the refs below a level, each paired with producer bits; the command-line table mode
	 * scans these bits to find table producers.
	 */
	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException;
	
	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException;
	
	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException;
	
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException;
	
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException;
	
	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException;
	
	public SearchResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException;
	
	/**
	 * Counts matches for the parameters; the three-argument search returns the page of pageSize
	 * results starting at offset.
	 */
	public int count(SearchParameters searchParameters) throws JanisConnectionException, SearchException;	
	
	public SearchResultsPage search(SearchParameters searchParameters, int offset, int pageSize) throws JanisConnectionException, SearchException;	

	public void shutdown() throws JanisConnectionException;
	
}
