/*
 * JanisIdSortedSet backed by a TreeSet, so the ids must be mutually comparable.
 */
package janus.db;

import java.util.Collection;
import java.util.TreeSet;

public class JanisIdTreeSet extends TreeSet implements JanisIdSortedSet {

	public static final long serialVersionUID = 5350643909130537284L;

	public JanisIdTreeSet() {
		super();
	}

	public JanisIdTreeSet(Collection ids) {
		super(ids);
	}

}
