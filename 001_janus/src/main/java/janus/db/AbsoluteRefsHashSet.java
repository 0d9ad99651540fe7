/*
 * A hash set of AbsoluteRefs that can tell, level by level, which ids all its refs share. Every
 * common-id query goes through getCommonId, which scans the whole set. Levels are 0 connection, 1
 * datatype, 3 category, 4 material, 5 datablock, and 6 onward for the data ids. The canFactorize
 * tests and getCommonRelativesRefs are built on it.
 */
package janus.db;

import janus.connection.JanisConnectionId;
import janus.database.CategoryId;
import janus.database.DataBlockId;
import janus.database.DataTypeId;
import janus.database.MaterialId;

import java.util.HashSet;
import java.util.Iterator;

public class AbsoluteRefsHashSet extends HashSet implements AbsoluteRefsSet {

	public static final long serialVersionUID = 5350643909130537284L;

	public AbsoluteRefsHashSet() {
		super();
	}

	/**
	 * A set holding only refs.
	 */
	public AbsoluteRefsHashSet(AbsoluteRefs refs) {
		super();
		add(refs);
	}

	public AbsoluteRefsIterator iteratorAbsoluteRefs() {
		// The wrapper uses the set's own iterator, so remove deletes from this set.
		final Iterator it = iterator();
		return new AbsoluteRefsIterator() {
			public boolean hasNext() {
				return it.hasNext();
			}
			public Object next() {
				return it.next();
			}
			public AbsoluteRefs nextAbsoluteRefs() {
				return (AbsoluteRefs) it.next();
			}
			public void remove() {
				it.remove();
			}
		};
	}

	public boolean isSimple() {
		return size() == 1;
	}

	public AbsoluteRefs getSimpleAbsoluteRefs() {
		// Gives an arbitrary refs when the set holds several, and throws NoSuchElementException
		// when it is empty.
		return (AbsoluteRefs) iterator().next();
	}

	/**
	 * @return the id shared by every refs at level, or null
	 */
	private JanisId getCommonId(int level) {
		// Stays null for an empty set, so an empty set shares nothing.
		JanisId result = null;
		for (Iterator it = iterator(); it.hasNext();) {
			AbstractRefs refs = (AbstractRefs) it.next();
			// A refs too short to reach this level has no id there, which counts as a mismatch.
			JanisId id = level < refs.length() ? refs.getId(level) : null;
			if (id == null)
				return null;
			if (result == null)
				result = id;
			else if (!result.equals(id))
				return null;
		}
		return result;
	}

	public JanisConnectionId getCommonConnectionId() {
		return (JanisConnectionId) getCommonId(0);
	}

	public DataTypeId getCommonDatatypeId() {
		return (DataTypeId) getCommonId(1);
	}

	public CategoryId getCommonCategoryId() {
		return (CategoryId) getCommonId(3);
	}

	public MaterialId getCommonMaterialId() {
		return (MaterialId) getCommonId(4);
	}

	public DataBlockId getCommonDatablockId() {
		return (DataBlockId) getCommonId(5);
	}

	public boolean canFactorizeDatatype() {
		return getCommonDatatypeId() != null;
	}

	public boolean canFactorizeCategory() {
		return getCommonCategoryId() != null;
	}

	public boolean canFactorizeMaterial() {
		return getCommonMaterialId() != null;
	}

	public boolean canFactorizeDatablock() {
		return getCommonDatablockId() != null;
	}

	public RelativesRefs getCommonRelativesRefs() {
		RelativesRefs result = new RelativesRefs();
		if (isEmpty())
			return result;
		// Data ids are compared only up to the shortest list. With refs holding 3 and 1 data ids,
		// levels 0 to 6 are tried.
		int nbDataIds = Integer.MAX_VALUE;
		for (Iterator it = iterator(); it.hasNext();)
			nbDataIds = Math.min(nbDataIds, ((AbstractRefs) it.next()).dataIds.size());
		// Each getCommonId call scans every refs, so the cost is levels times set size.
		for (int level = 0; level < 6 + nbDataIds; level++) {
			JanisId id = getCommonId(level);
			// Levels where the refs differ are left null in the result.
			if (id != null)
				result.setId(level, id);
		}
		return result;
	}

	/**
	 * The short strings of the refs, between braces.
	 */
	public String toShortString() {
		StringBuffer sb = new StringBuffer("{");
		for (Iterator it = iterator(); it.hasNext();) {
			sb.append(((AbsoluteRefs) it.next()).toShortString());
			// Separators go only between entries; an empty set gives "{}".
			if (it.hasNext())
				sb.append(", ");
		}
		sb.append('}');
		return sb.toString();
	}

}
