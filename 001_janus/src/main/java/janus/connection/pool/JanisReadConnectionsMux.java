/*
 * Routes read requests to one of two kinds of member: single connections kept by id, and whole
 * sets of connections that are asked for their ids at each call. For a refs, getConnectionsSet
 * picks the member that answers for its connection id. The answer comes from the single connection
 * when the id was added alone, and otherwise from the first set that holds it. Empty refs, lookups
 * and searches go to all members, single connections first and then sets, in adding order. Both
 * collections are guarded by this, and each loop runs on a copy so that member calls happen
 * outside the lock.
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
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Multiplexes read connections, added one by one, and sets of read connections (such as the
 * pool), added whole: a refs is sent to the connection of its connection id. The sets are asked
 * for their ids at each call, so the connections they gain or lose later are followed.
 */
public class JanisReadConnectionsMux implements JanisReadConnections {

	/** JanisConnectionId : JanisReadConnection, in adding order */
	private final Map connections = new LinkedHashMap();

	/** JanisReadConnections */
	private final List connectionsSets = new ArrayList();

	/**
	 * @throws JanisConnectionException if a connection of rConnections is already in this mux
	 */
	public synchronized void addReadConnections(JanisReadConnections rConnections) throws JanisConnectionException {
		// The check runs only against the ids present now. A set that gains an id later, or a
		// connection added alone with a set's id, is not refused.
		for (Iterator it = rConnections.getConnectionsIds().iterator(); it.hasNext();) {
			JanisConnectionId connId = (JanisConnectionId) it.next();
			if (getConnectionsIds().contains(connId))
				throw new JanisConnectionException("Connection " + connId + " already multiplexed");
		}
		connectionsSets.add(rConnections);
	}

	/**
	 * A connection of the same id is replaced.
	 */
	public synchronized void addReadConnection(JanisReadConnection connection) {
		// No check is made against the sets: if the id is also in a set, this connection wins,
		// because getConnectionsSet looks at the single connections first.
		connections.put(connection.getConnectionId(), connection);
	}

	/**
	 * Removes and shuts down the connection added with this id; does nothing for an id that was
	 * not added alone.
	 */
	public void removeReadConnection(JanisConnectionId connId) throws JanisConnectionException {
		JanisReadConnection connection;
		// Only the map removal holds the lock. The shutdown, which may be slow or throw, runs
		// after the lock is released.
		synchronized (this) {
			connection = (JanisReadConnection) connections.remove(connId);
		}
		if (connection != null)
			connection.shutdown();
	}

	public synchronized Set getConnectionsIds() {
		// A new set, so the caller may change it. Ids present both alone and in a set appear once.
		Set result = new HashSet(connections.keySet());
		for (Iterator it = connectionsSets.iterator(); it.hasNext();)
			result.addAll(((JanisReadConnections) it.next()).getConnectionsIds());
		return result;
	}

	/**
	 * @return the set of connections answering for connId, or null when connId is a connection
	 *         added alone
	 * @throws JanisConnectionException when no connection answers for connId
	 */
	private synchronized JanisReadConnections getConnectionsSet(JanisConnectionId connId) throws JanisConnectionException {
		if (connId == null)
			throw new IllegalArgumentException("null connectionId");
		// A connection added alone takes precedence over any set that also lists its id.
		if (connections.containsKey(connId))
			return null;
		// The first matching set wins, in the order the sets were added.
		for (Iterator it = connectionsSets.iterator(); it.hasNext();) {
			JanisReadConnections rConnections = (JanisReadConnections) it.next();
			if (rConnections.getConnectionsIds().contains(connId))
				return rConnections;
		}
		throw new JanisConnectionException("No connection " + connId + " in " + getConnectionsIds());
	}

	public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException {
		// This throws for an unknown id before any lookup is made, so a null return comes only
		// from a single connection removed between the two steps.
		JanisReadConnections rConnections = getConnectionsSet(connId);
		if (rConnections != null)
			return rConnections.getConnection(connId);
		synchronized (this) {
			return (JanisReadConnection) connections.get(connId);
		}
	}

	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
		// For the top level, the children are the connection ids themselves. For example,
		// connections A and B give a set holding A and B.
		if (levelRefs.length() == 0)
			return new JanisIdHashSet(getConnectionsIds());
		JanisReadConnections rConnections = getConnectionsSet(levelRefs.getConnectionId());
		if (rConnections != null)
			return rConnections.getChildren(levelRefs);
		return getConnection(levelRefs.getConnectionId()).getChildren(levelRefs);
	}

	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		// Every member is given the empty refs, and the trees of all of them are merged into a new
		// set.
		if (levelRefs.isEmpty()) {
			AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();
			for (Iterator it = getSingleConnections().iterator(); it.hasNext();)
				result.addAll(((JanisReadConnection) it.next()).getTree(levelRefs));
			for (Iterator it = getConnectionsSets().iterator(); it.hasNext();)
				result.addAll(((JanisReadConnections) it.next()).getTree(levelRefs));
			return result;
		}
		JanisReadConnections rConnections = getConnectionsSet(levelRefs.getConnectionId());
		if (rConnections != null)
			return rConnections.getTree(levelRefs);
		return getConnection(levelRefs.getConnectionId()).getTree(levelRefs);
	}

	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
		JanisReadConnections rConnections = getConnectionsSet(refs.getConnectionId());
		if (rConnections != null)
			return rConnections.getJanisNode(refs);
		return getConnection(refs.getConnectionId()).getJanisNode(refs);
	}

	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		JanisReadConnections rConnections = getConnectionsSet(categoryRefs.getConnectionId());
		if (rConnections != null)
			return rConnections.getMiniMaterialMatrix(categoryRefs);
		return getConnection(categoryRefs.getConnectionId()).getMiniMaterialMatrix(categoryRefs);
	}

	/**
	 * False for a connection id that no connection answers for.
	 */
	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		// Checked first so that an unknown id gives false rather than the exception thrown by
		// getConnectionsSet.
		if (!getConnectionsIds().contains(refs.getConnectionId()))
			return false;
		JanisReadConnections rConnections = getConnectionsSet(refs.getConnectionId());
		if (rConnections != null)
			return rConnections.isJanisNodePresent(refs);
		return getConnection(refs.getConnectionId()).isJanisNodePresent(refs);
	}

	/**
	 * @throws JanisConnectionException if no connection offers this search
	 */
	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		// Stays null until a member offers the search. For example, if only connections A and C
		// offer it, the result is A's values union C's values.
		SearchLookupValues result = null;
		for (Iterator it = getSingleConnections().iterator(); it.hasNext();) {
			JanisReadConnection connection = (JanisReadConnection) it.next();
			if (connection.isSearchPresent(searchType)) {
				SearchLookupValues slv = connection.getSearchLookupValues(searchType);
				// isSearchPresent is asked first, so a member lacking the search is never asked
				// for values.
				result = (result == null ? slv : result.unionWith(slv));
			}
		}
		for (Iterator it = getConnectionsSets().iterator(); it.hasNext();) {
			JanisReadConnections rConnections = (JanisReadConnections) it.next();
			if (rConnections.isSearchPresent(searchType)) {
				SearchLookupValues slv = rConnections.getSearchLookupValues(searchType);
				result = (result == null ? slv : result.unionWith(slv));
			}
		}
		if (result == null)
			throw new JanisConnectionException("No connection implements " + searchType.getName() + " search");
		return result;
	}

	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		for (Iterator it = getSingleConnections().iterator(); it.hasNext();) {
			if (((JanisReadConnection) it.next()).isSearchPresent(searchType))
				return true;
		}
		for (Iterator it = getConnectionsSets().iterator(); it.hasNext();) {
			if (((JanisReadConnections) it.next()).isSearchPresent(searchType))
				return true;
		}
		return false;
	}

	/**
	 * Only the connections offering the search are asked.
	 */
	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		// One result is kept per connection. A set's results are unpacked below, so its
		// connections appear one by one and not as one entry.
		SearchesResults result = new SearchesResults();
		SearchType searchType = searchParameters.getSearchType();
		for (Iterator it = getSingleConnections().iterator(); it.hasNext();) {
			JanisReadConnection connection = (JanisReadConnection) it.next();
			if (connection.isSearchPresent(searchType))
				result.addResults(connection.getConnectionId(), connection.search(searchParameters));
		}
		for (Iterator it = getConnectionsSets().iterator(); it.hasNext();) {
			JanisReadConnections rConnections = (JanisReadConnections) it.next();
			if (rConnections.isSearchPresent(searchType)) {
				SearchesResults setResults = rConnections.search(searchParameters);
				for (int i = 0; i < setResults.getResultsCount(); i++)
					result.addResults(setResults.getConnectionId(i), setResults.getResults(i));
			}
		}
		return result;
	}

	/**
	 * Shuts down the connections added alone; the sets of connections are shared, and left open.
	 */
	public void shutdown() throws JanisConnectionException {
		// If one shutdown throws, the connections after it in adding order are not shut down.
		for (Iterator it = getSingleConnections().iterator(); it.hasNext();)
			((JanisReadConnection) it.next()).shutdown();
	}

	/**
	 * Copies are returned so callers can iterate and call into members without holding this lock.
	 */
	private synchronized List getSingleConnections() {
		return new ArrayList(connections.values());
	}

	private synchronized List getConnectionsSets() {
		return new ArrayList(connectionsSets);
	}

}
