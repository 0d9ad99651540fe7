/*
 * Double dispatch over the three kinds of base id: each BaseId's accept calls the one method here
 * that matches its class.
 */
package janus.database;

import janus.database.dummy.DummyBaseId;
import janus.database.local.LocalBaseId;
import janus.database.serialized.SerializedBaseId;

/**
 * One visit per kind of base id.
 */
public interface BaseIdVisitor {

	public void visitDummyBaseId(DummyBaseId id);

	public void visitSerializedBaseId(SerializedBaseId id);

	public void visitLocalBaseId(LocalBaseId id);

}
