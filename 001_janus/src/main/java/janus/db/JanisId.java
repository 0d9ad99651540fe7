package janus.db;

import java.io.Serializable;

/**
 * Identifier of a node at one level of a base tree (connection, datatype, dataset, category,
 * material, datablock or data). Ids are compared level by level by the refs.
 */
public interface JanisId extends Serializable, Comparable {

	/**
	 * @return a short string for display
	 */
	public String toShortString();

	/**
	 * Puts this id at its own level of refs.
	 */
	public void completeRefs(RelativesRefs refs);

}
