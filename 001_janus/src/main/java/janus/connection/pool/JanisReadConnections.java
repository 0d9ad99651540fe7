/*
 * Gives read access over several connections as if they were one. Every refs is answered by the
 * connection named by its connection id. Empty refs are answered for all connections together. The
 * search methods gather the answers of every connection that offers the search. The mux and the
 * writable pool implement this contract. The writable pool also wraps another implementation to
 * add computed nodes.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.Set;

/**
 * Read access to several connections at once. Refs are answered by the connection of their
 * connection id; empty refs stand for the set of all connections.
 */
public interface JanisReadConnections {

	/**
	 * @return the ids of the connections that can answer now
	 */
	public Set getConnectionsIds();

	/**
	 * In the mux this throws when no connection answers for connId.
	 */
	public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException;

	/**
	 * Empty refs give the connections ids.
	 */
	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException;

	/**
	 * Empty refs give the trees of all connections.
	 */
	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException;

	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException;

	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException;

	/**
	 * @return the union of the lookup values of the connections offering this search
	 */
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException;

	/**
	 * The mux answers false, without throwing, for a connection id that no connection answers for.
	 */
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException;

	/**
	 * @return true if at least one connection offers this search
	 */
	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException;

	/**
	 * @return the results of every connection offering the search
	 */
	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException;

	/**
	 * The mux shuts down only the connections added alone. The writable pool passes the call on to
	 * the connections it wraps.
	 */
	public void shutdown() throws JanisConnectionException;

}
