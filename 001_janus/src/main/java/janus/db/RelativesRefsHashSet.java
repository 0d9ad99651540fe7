/*
 * Hash-based RelativesRefsSet, with constructors for an empty set, one refs or a copy of another
 * set.
 */
package janus.db;

import java.util.HashSet;

public class RelativesRefsHashSet extends HashSet implements RelativesRefsSet {

	public static final long serialVersionUID = 5350643909130537284L;

	public RelativesRefsHashSet() {
		super();
	}

	/**
	 * A set holding only refs.
	 */
	public RelativesRefsHashSet(RelativesRefs refs) {
		super();
		add(refs);
	}

	public RelativesRefsHashSet(RelativesRefsSet refsSet) {
		super(refsSet);
	}

	public boolean isSimple() {
		return size() == 1;
	}

	public RelativesRefs getSimpleRefs() {
		// Gives an arbitrary element when the set holds several, and throws NoSuchElementException
		// when it is empty.
		return (RelativesRefs) iterator().next();
	}

}
