/*
 * Common type of connections; all that every connection gives is its connection id.
 */
package janus.connection;

/**
 * A connection to a base or a server, known by its id.
 */
public interface JanisConnection {

	public JanisConnectionId getConnectionId();

}
