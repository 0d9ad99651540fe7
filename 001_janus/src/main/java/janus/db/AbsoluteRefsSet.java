/*
 * Interface of a set of AbsoluteRefs that also answers what its refs share. It offers a typed
 * iterator, access to a single refs, the id common at each level, whether a level can be
 * factorized, and the common RelativesRefs.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

import java.util.Iterator;
import java.util.Set;

/**
 * A set of AbsoluteRefs, with what its refs have in common.
 */
public interface AbsoluteRefsSet extends Set {

	/**
	 * An iterator typed for AbsoluteRefs.
	 */
	public interface AbsoluteRefsIterator extends Iterator {
		public AbsoluteRefs nextAbsoluteRefs();
	}

	/**
	 * Walks the set like iterator(); nextAbsoluteRefs only saves the cast.
	 */
	public AbsoluteRefsIterator iteratorAbsoluteRefs();

	/**
	 * @return true if the set holds exactly one refs
	 */
	public boolean isSimple();

	/**
	 * @return the only refs of a simple set
	 */
	public AbsoluteRefs getSimpleAbsoluteRefs();

	/**
	 * The getCommonXxx methods give the id shared by every refs of the set at that level, or null
	 * when the set is empty or the refs differ there.
	 */
	public JanisConnectionId getCommonConnectionId();

	/**
	 * Common ids are offered for the connection, datatype, category, material and datablock levels
	 * only, not for the dataset.
	 */
	public DataTypeId getCommonDatatypeId();

	public CategoryId getCommonCategoryId();

	public MaterialId getCommonMaterialId();

	public DataBlockId getCommonDatablockId();

	/**
	 * The canFactorizeXxx methods tell whether every refs of the set has the same, non null, id at
	 * that level.
	 */
	public boolean canFactorizeDatatype();

	public boolean canFactorizeCategory();

	public boolean canFactorizeMaterial();

	public boolean canFactorizeDatablock();

	/**
	 * @return the levels shared by every refs; a level where they differ is null. Data ids are
	 *         compared index by index, up to the shortest list.
	 */
	public RelativesRefs getCommonRelativesRefs();

	/**
	 * The refs' short strings, for display.
	 */
	public String toShortString();

}
