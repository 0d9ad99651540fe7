/*
 * Contract for the full criteria of one search type. The parameters name their SearchType, can be
 * emptied, and can be filled either from arguments or from a set of references. initializeWith
 * resets first, so earlier criteria never survive it, and its result tells the caller whether to
 * run the search at once.
 */
package janus.database.search;

import janus.db.AbsoluteRefsSet;

import java.io.Serializable;
import java.util.List;

/**
 * The criteria of one search. They are sent to the bases and kept in the search history, so they
 * are serializable and compared by value.
 */
public interface SearchParameters extends Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	SearchType getSearchType();

	/**
	 * Empties every criteria.
	 */
	void reset();

	/**
	 * Reads the criteria from "name=value" arguments, removing those it used.
	 */
	void fromCommandLine(List argsToConsume);

	/**
	 * True when no criteria is set: the search would return the whole content.
	 */
	boolean isEmpty();

	/**
	 * Resets the criteria and fills them with what the given references have in common.
	 * @return true when the result is precise enough to launch the search at once
	 */
	boolean initializeWith(AbsoluteRefsSet absRefsSet);
}
