package janus.db;

import java.util.Set;

/**
 * A set of RelativesRefs.
 */
public interface RelativesRefsSet extends Set {

	/**
	 * @return true if the set holds exactly one refs
	 */
	public boolean isSimple();

	/**
	 * @return the only refs of a simple set
	 */
	public RelativesRefs getSimpleRefs();

}
