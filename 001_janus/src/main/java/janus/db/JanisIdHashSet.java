/*
 * Hash-based JanisIdSet with no order, and constructors for an empty set, a single id or a copy of
 * a collection.
 */
package janus.db;

import java.util.Collection;
import java.util.HashSet;

public class JanisIdHashSet extends HashSet implements JanisIdSet {

	public static final long serialVersionUID = 5350643909130537284L;

	public JanisIdHashSet() {
		super();
	}

	/**
	 * A set holding only id.
	 */
	public JanisIdHashSet(JanisId id) {
		super();
		add(id);
	}

	public JanisIdHashSet(Collection ids) {
		super(ids);
	}

}
