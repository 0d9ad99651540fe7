/*
 * Partial refs whose null levels are filled from an anchor, or are ignored when matching.
 * computeAbsoluteRefs turns them into absolute refs, absoluteMatchThis tests absolute refs against
 * them, and getDefinedRootPart keeps their leading defined levels.
 */
package janus.db;

import java.io.Serializable;

/**
 * Refs in which a null level means "the same as the anchor refs" (or "any", when matched
 * against a tree). The connection may be null too.
 */
public class RelativesRefs extends AbstractRefs implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public RelativesRefs() {
		super();
	}

	public RelativesRefs(AbstractRefs refs) {
		super(refs);
	}

	/**
	 * Resolves these refs against anchor: each null level takes the anchor's id. When these refs
	 * hold data ids, they give the whole data path (a null entry takes the anchor's id at the same
	 * index, and the anchor's deeper data ids are dropped); without data ids, the anchor's are
	 * kept. For example [null,b] against anchor data [a,x,y] gives [a,b].
	 */
	public AbsoluteRefs computeAbsoluteRefs(AbsoluteRefs anchor) {
		// Starts from the anchor's levels, so each level left null here keeps the anchor's id.
		AbsoluteRefs result = new AbsoluteRefs(anchor);
		if (connectionId != null) result.connectionId = connectionId;
		if (datatypeId != null) result.datatypeId = datatypeId;
		if (datasetId != null) result.datasetId = datasetId;
		if (categoryId != null) result.categoryId = categoryId;
		if (materialId != null) result.materialId = materialId;
		if (datablockId != null) result.datablockId = datablockId;
		if (!dataIds.isEmpty()) {
			result.dataIds.clear();
			for (int i = 0; i < dataIds.size(); i++) {
				if (dataIds.get(i) != null)
					result.dataIds.add(dataIds.get(i));
				else
					result.dataIds.add(i < anchor.dataIds.size() ? anchor.dataIds.get(i) : null);
			}
		}
		return result;
	}

	/**
	 * True when every level set here holds the same id in refs; null levels match anything.
	 */
	public boolean absoluteMatchThis(AbsoluteRefs refs) {
		// Only the levels up to this refs' own length are checked. A refs with nothing set matches
		// everything.
		for (int level = 0; level < length(); level++) {
			JanisId id = getId(level);
			if (id == null)
				continue;
			// A level set here but beyond the length of refs is absent there, so it cannot match.
			if (level >= refs.length() || !id.equals(refs.getId(level)))
				return false;
		}
		return true;
	}

	/**
	 * @return the absolute refs made of the levels set from the connection down, up to the first
	 *         null level
	 */
	public AbsoluteRefs getDefinedRootPart() {
		AbsoluteRefs result = new AbsoluteRefs();
		for (int level = 0; level < length(); level++) {
			JanisId id = getId(level);
			// Stops at the first gap, so levels set below it are left out: [c,null,d] gives just
			// [c].
			if (id == null)
				break;
			result.setId(level, id);
		}
		return result;
	}

}
