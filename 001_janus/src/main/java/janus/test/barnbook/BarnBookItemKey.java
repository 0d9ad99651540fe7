/*
 * Immutable key that names one item by data type, material and reaction; equals, hashCode and
 * compareTo all use the three ids, so keys behave the same in hash and sorted collections.
 */
package janus.test.barnbook;

import janus.database.DataTypeId;
import janus.database.MaterialId;
import janus.database.endf.ReactionId;

public class BarnBookItemKey implements Comparable {

	private final DataTypeId datatypeId;
	private final MaterialId materialId;
	private final ReactionId reactionId;

	/**
	 * All three ids must be non-null, since equals, hashCode, compareTo and toString call methods
	 * on them.
	 */
	public BarnBookItemKey(	DataTypeId datatypeId,
							MaterialId materialId,
							ReactionId reactionId) {
		this.datatypeId = datatypeId;
		this.materialId = materialId;
		this.reactionId = reactionId;
	}

	/**
	 * Leaves out the data type, so keys that differ only in it print the same.
	 */
	public String toString() {
		return materialId.toShortString() + " " + reactionId.toShortString();
	}

	public boolean equals(Object obj) {
		if(!(obj instanceof BarnBookItemKey))
			return false;
		BarnBookItemKey other = (BarnBookItemKey)obj;
		return datatypeId.equals(other.datatypeId) && 
				materialId.equals(other.materialId) &&
				reactionId.equals(other.reactionId);
	}

	public int hashCode() {
		return datatypeId.hashCode() * 7
			+ materialId.hashCode() * 31
			+ reactionId.hashCode();
	}

	public int compareTo(Object obj) {
		// Comparing with any other type throws IllegalStateException rather than
		// ClassCastException.
		if(!(obj instanceof BarnBookItemKey))
			throw new IllegalStateException();
		BarnBookItemKey other = (BarnBookItemKey)obj;
		int r;

		// Orders by data type first, then uses material and reaction as tie-breakers.
		r = datatypeId.compareTo(other.datatypeId);
		if(r != 0)
			return r;

		r = materialId.compareTo(other.materialId);
		if(r != 0)
			return r;

		r = reactionId.compareTo(other.reactionId);

		return r;
	}

	public DataTypeId getDatatypeId() {
		return datatypeId;
	}

	public MaterialId getMaterialId() {
		return materialId;
	}

	public ReactionId getReactionId() {
		return reactionId;
	}

}
