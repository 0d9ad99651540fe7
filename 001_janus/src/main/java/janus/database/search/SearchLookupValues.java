/*
 * Lookup values that a base offers for a search form. unionWith merges the values of another
 * source of the same search type into one result, and the values stay serializable.
 */
package janus.database.search;

import java.io.Serializable;

/**
 * The values a search form offers (libraries, materials, codes...), as read from the bases.
 */
public interface SearchLookupValues extends Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Returns the values of both this and other, which must be of the same search type.
	 */
	SearchLookupValues unionWith(SearchLookupValues other);
}
