/*
 * Adds nodes computed by the user on top of a read-only set of connections. Added nodes are kept
 * in a map by refs, guarded by that map's own lock. Each read first asks getAddedNode. That walks
 * from the refs up to the root and answers from an added node at the refs, or from the data under
 * an added Data above it. Anything else goes to the wrapped connections. Children and trees merge
 * in the added nodes that lie under the asked level. All non-tree reads, searches and shutdown
 * pass straight through.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.connection.JanisConnectionId;
import janus.connection.JanisReadConnection;
import janus.data.Data;
import janus.data.DataId;
import janus.database.MiniMaterialMatrix;
import janus.database.search.SearchException;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.database.search.SearchType;
import janus.database.search.SearchesResults;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.JanisId;
import janus.db.JanisIdHashSet;
import janus.db.JanisIdSet;
import janus.db.JanisNode;
import janus.view.ProducerBits;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Read connections plus the nodes computed by the user (equations, weighted data...), which are
 * kept here, beside the bases, under the refs they were added at. A refs at or under an added
 * node is answered from that node; any other refs from the read connections, with the added
 * nodes merged into children and trees.
 */
public class JanisWritableConnectionsPool implements JanisReadWriteConnections {

	/**
	 * Owned by the caller. Every read this pool cannot answer from its added nodes goes here.
	 */
	private final JanisReadConnections rConnections;

	/** AbsoluteRefs : JanisNode */
	private final Map addedNodes = new HashMap();

	public JanisWritableConnectionsPool(JanisReadConnections rConnections) {
		this.rConnections = rConnections;
	}

	/**
	 * @throws JanisConnectionException if there is no node at the parent of refs
	 */
	public void addAndExploreJanisNode(AbsoluteRefs refs, JanisNode node) throws JanisConnectionException {
		// This uses this pool's own presence check, so a node may be added under a node added
		// earlier as well as under a base node.
		if (!isJanisNodePresent(refs.getParentAbsoluteRefs()))
			throw new JanisConnectionException("No parent node for " + refs.toShortString());
		synchronized (addedNodes) {
			// A second add at the same refs replaces the node kept there.
			addedNodes.put(refs, node);
		}
	}

	/**
	 * @return the added node at refs, or the data under an added node that refs reaches, or null
	 */
	private JanisNode getAddedNode(AbsoluteRefs refs) {
		synchronized (addedNodes) {
			// The walk stops at the empty refs, so the root itself is never looked up.
			for (AbsoluteRefs r = refs; !r.isEmpty(); r = r.getParentAbsoluteRefs()) {
				JanisNode node = (JanisNode) addedNodes.get(r);
				if (node == null)
					continue;
				// The first pass has r equal to refs, so an exact hit returns the added node
				// itself.
				if (r == refs)
					return node;
				// An added node that is not a Data has nothing under it, so deeper refs are not
				// found here and fall back to the connections.
				if (!(node instanceof Data))
					return null;
				DataId[] ids = refs.getDataIds();
				// The path is relative to the added node. For example, with 2 data ids in r and 4
				// in refs, path holds the last 2 ids.
				int nbAbove = r.getDataIds().length;
				DataId[] path = new DataId[ids.length - nbAbove];
				System.arraycopy(ids, nbAbove, path, 0, path.length);
				return ((Data) node).getData(path);
			}
			return null;
		}
	}

	public JanisNode getJanisNode(AbsoluteRefs refs) throws JanisConnectionException {
		JanisNode node = getAddedNode(refs);
		if (node != null)
			return node;
		return rConnections.getJanisNode(refs);
	}

	public boolean isJanisNodePresent(AbsoluteRefs refs) throws JanisConnectionException {
		// An added node is enough, so the connections are asked only when it is missing.
		return getAddedNode(refs) != null || rConnections.isJanisNodePresent(refs);
	}

	public JanisIdSet getChildren(AbsoluteRefs levelRefs) throws JanisConnectionException {
		JanisNode node = getAddedNode(levelRefs);
		if (node != null)
			return node instanceof Data ? ((Data) node).getChildrenIds() : new JanisIdHashSet();
		JanisIdSet result = new JanisIdHashSet(rConnections.getChildren(levelRefs));
		synchronized (addedNodes) {
			for (Iterator it = addedNodes.keySet().iterator(); it.hasNext();) {
				AbsoluteRefs r = (AbsoluteRefs) it.next();
				// Only direct children are merged, taken as the last id of each added refs.
				if (r.isChildOf(levelRefs))
					result.add(r.getId(r.length() - 1));
			}
		}
		return result;
	}

	public AbsoluteRefsProducerBitsSet getTree(AbsoluteRefs levelRefs) throws JanisConnectionException {
		JanisNode node = getAddedNode(levelRefs);
		if (node != null)
			return getAddedTree(levelRefs, node);
		// A copy: the read connections may keep their trees in a cache
		AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();
		result.addAll(rConnections.getTree(levelRefs));
		Map added;
		synchronized (addedNodes) {
			// A copy is made so getAddedTree and the merging run without holding the lock.
			added = new HashMap(addedNodes);
		}
		for (Iterator it = added.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			AbsoluteRefs r = (AbsoluteRefs) entry.getKey();
			// Descendants at any depth are merged, each with its whole added subtree.
			if (r.isDescendantOf(levelRefs))
				result.addAll(getAddedTree(r, (JanisNode) entry.getValue()));
		}
		return result;
	}

	/**
	 * The tree of an added node: the node, then the datas under it.
	 */
	private AbsoluteRefsProducerBitsSet getAddedTree(AbsoluteRefs refs, JanisNode node) {
		AbsoluteRefsProducerBitsSet result = new AbsoluteRefsProducerBitsSet();
		// The node comes first, then each child's subtree is added recursively under refs extended
		// by that child's id.
		result.add(new AbsoluteRefsProducerBits(refs, new ProducerBits(node)));
		if (node instanceof Data) {
			Data data = (Data) node;
			for (Iterator it = data.getChildrenIds().iterator(); it.hasNext();) {
				DataId childId = (DataId) it.next();
				Data child = data.getData(new DataId[] { childId });
				result.addAll(getAddedTree(new AbsoluteRefs(refs, (JanisId) childId), child));
			}
		}
		return result;
	}

	public Set getConnectionsIds() {
		return rConnections.getConnectionsIds();
	}

	public JanisReadConnection getConnection(JanisConnectionId connId) throws JanisConnectionException {
		return rConnections.getConnection(connId);
	}

	public MiniMaterialMatrix getMiniMaterialMatrix(AbsoluteRefs categoryRefs) throws JanisConnectionException {
		return rConnections.getMiniMaterialMatrix(categoryRefs);
	}

	public SearchLookupValues getSearchLookupValues(SearchType searchType) throws JanisConnectionException {
		return rConnections.getSearchLookupValues(searchType);
	}

	public boolean isSearchPresent(SearchType searchType) throws JanisConnectionException {
		return rConnections.isSearchPresent(searchType);
	}

	public SearchesResults search(SearchParameters searchParameters) throws JanisConnectionException, SearchException {
		return rConnections.search(searchParameters);
	}

	public void shutdown() throws JanisConnectionException {
		rConnections.shutdown();
	}

}
