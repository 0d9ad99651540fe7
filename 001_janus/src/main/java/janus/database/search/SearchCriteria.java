/*
 * Contract shared by every criteria: a serializable constraint that reports whether it is empty
 * and fills itself from name=value arguments, removing the ones it uses. Composite criteria
 * forward both calls to their parts.
 */
package janus.database.search;

import java.io.Serializable;
import java.util.List;

/**
 * One constraint of a search. Criteria travel with their search parameters, so they are
 * serializable.
 */
public interface SearchCriteria extends Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * An empty criteria sets no constraint and is left out of the query.
	 */
	boolean isEmpty();

	/**
	 * Reads the criteria from the "name=value" arguments whose name derives from prefix, and
	 * removes the arguments it used from the list.
	 */
	void fromCommandLine(String prefix, List args);
}
