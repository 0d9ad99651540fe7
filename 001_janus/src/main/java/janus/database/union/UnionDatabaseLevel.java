/*
 * Common base of the levels of a union of bases. It holds a level's id and its parent, and
 * rebuilds the refs of any level by climbing the parents up to the root.
 */
package janus.database.union;

import janus.database.BaseId;
import janus.database.DatabaseLevel;
import janus.database.DatabaseLevelId;
import janus.db.AbsoluteRefs;
import janus.db.JanisId;
import janus.db.JanisNode;

/**
 * A level of a union of bases.
 */
public abstract class UnionDatabaseLevel implements DatabaseLevel {

	/**
	 * Transient: a deserialized level has a null parent until setParent is called, and getRefs
	 * would then treat it as the root.
	 */
	protected transient UnionDatabaseLevel parent;

	protected DatabaseLevelId id;

	public UnionDatabaseLevel(DatabaseLevelId id, UnionDatabaseLevel parent) {
		this.id = id;
		this.parent = parent;
	}

	public JanisId getId() {
		return id;
	}

	/**
	 * Builds the chain up to the root, whose id is a BaseId.
	 */
	public AbsoluteRefs getRefs() {
		// Recursive: each level adds its own id to its parent's refs. The level with no parent
		// must have a BaseId, or the cast fails.
		return parent != null ? new AbsoluteRefs(parent.getRefs(), id) : new AbsoluteRefs((BaseId) id);
	}

	public void setParent(JanisNode newParent) {
		// The new parent must be a UnionDatabaseLevel, otherwise a ClassCastException is thrown.
		this.parent = (UnionDatabaseLevel) newParent;
	}

	public String toString() {
		return id.toString();
	}

}
