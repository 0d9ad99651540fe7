/*
 * Double dispatch on the kind of connection id: each id's accept calls the one method here for its
 * own class, so callers branch by kind without instanceof.
 */
package janus.connection;

import janus.connection.http.client.HttpConnectionId;
import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.serialized.SerializedBaseId;

/**
 * One visit per kind of connection id.
 */
public interface JanisConnectionIdVisitor {

	public void visitDummyBaseId(DummyBaseId id);

	public void visitSerializedBaseId(SerializedBaseId id);

	public void visitLocalBaseId(LocalBaseId id);

	public void visitHttpConnectionId(HttpConnectionId id);

}
