/*
 * Lets code watch a pool's connections: the sender calls it once per event, in registration order.
 */
package janus.connection.pool;

import java.util.EventListener;

/**
 * Told when a connection is added to the pool, removed from it, or changes state.
 */
public interface JanisConnectionsPoolListener extends EventListener {

	public void onConnectionsPoolEvent(JanisConnectionsPoolEvent e);

}
