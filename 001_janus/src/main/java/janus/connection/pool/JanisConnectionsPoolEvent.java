/*
 * Carries one change of a pool's connection to its listeners: the pool as source, the kind of
 * change as one of the three constants, and the id of the connection concerned. The sender builds
 * one such event per change and hands that same instance to every listener.
 */
package janus.connection.pool;

import janus.connection.JanisConnectionId;

import java.util.EventObject;

/**
 * A change of one connection of the pool.
 */
public class JanisConnectionsPoolEvent extends EventObject {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final int CONNECTION_ADDED = 1;
	public static final int CONNECTION_REMOVED = 2;
	public static final int CONNECTION_STATE_CHANGED = 3;

	/**
	 * Stored as given: the constructor accepts any int, and only the sender's three fire methods
	 * pass the constants below.
	 */
	private final int type;
	private final JanisConnectionId connectionId;

	public JanisConnectionsPoolEvent(JanisConnectionsPool source, int type, JanisConnectionId connectionId) {
		super(source);
		this.type = type;
		this.connectionId = connectionId;
	}

	/**
	 * @return CONNECTION_ADDED, CONNECTION_REMOVED or CONNECTION_STATE_CHANGED
	 */
	public int getType() {
		return type;
	}

	public JanisConnectionId getConnectionId() {
		return connectionId;
	}

}
