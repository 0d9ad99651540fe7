package janus.connection.pool;

import janus.connection.JanisConnectionException;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;

/**
 * Read connections in which computed nodes (equations, weighted data...) can be added beside
 * the nodes of the bases.
 */
public interface JanisReadWriteConnections extends JanisReadConnections {

	/**
	 * Adds node at refs; the node, and the datas under it, are then read like the nodes of the
	 * bases.
	 */
	public void addAndExploreJanisNode(AbsoluteRefs refs, JanisNode node) throws JanisConnectionException;

}
