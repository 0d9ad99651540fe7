/*
 * Visitor over read connections; it adds the dummy and HTTP connection visits to those BaseVisitor
 * declares for bases.
 */
package janus.connection;

import janus.connection.http.client.HttpConnection;
import janus.database.BaseVisitor;

/**
 * One visit per kind of read connection. A connection on a base hands the visitor to its base,
 * so the base visits come from BaseVisitor.
 */
public interface JanisReadConnectionVisitor extends BaseVisitor {

	public void visitDummyReadConnection(DummyReadConnection connection);

	public void visitHttpConnection(HttpConnection connection);

}
