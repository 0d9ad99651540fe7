package janus.gui.search;

import janus.db.RelativesRefsSet;

/**
 * This interface retrieves a RelativesRefsSet from a
 * search result and allow the final user to choose
 * the way he wants to open the result refs set.
 */
public interface SearchesResultsOpenStrategy {
	
	/**
	* A search has been finished and return a set of refs
	* to open.
	*/
	public void openRefsSet(RelativesRefsSet relRefsSet);
}
