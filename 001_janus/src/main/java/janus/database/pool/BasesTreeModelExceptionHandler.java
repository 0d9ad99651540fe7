/*
 * A one-method callback through which the bases tree hands over connection failures met while it
 * expands.
 */
package janus.database.pool;

import janus.connection.JanisConnectionException;

/**
 * Told by BasesTreeModel when a connection fails while the tree is expanded.
 */
public interface BasesTreeModelExceptionHandler {

	public void handleConnectionException(JanisConnectionException e);

}
