/*
 * Wraps a set of material ids and answers "which values exist on one axis" questions for search
 * forms. Each getter builds a MaterialIdCriteria from the other two axes, filters the set with
 * materialIdMatch, and collects the distinct values of the asked axis into a TreeSet. Passing null
 * for an axis leaves it unconstrained.
 */
package janus.database.search;

import janus.database.CompoundMaterialId;
import janus.database.IsomereCodesMaterialId;
import janus.database.IsotopeMaterialId;
import janus.database.MaterialId;
import janus.database.NaturalMaterialId;
import janus.database.SpecialMaterialId;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.log4j.Logger;

public class MaterialIdLookups
        implements Serializable {

	private static final Logger logger = Logger.getLogger(MaterialIdLookups.class);

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Used directly, without copying, when given to the constructor, and returned as is by
	 * getMaterialIds; changes through either reference show in both.
	 */
	private Set materialsIdsSet;

	public MaterialIdLookups() {
		materialsIdsSet = new HashSet();
	}
	public MaterialIdLookups(Set materialsIdsSet) {
		this.materialsIdsSet = materialsIdsSet;
	}

	/**
	 * Adds the other set's ids into this instance's own set, leaving the other set unchanged, and
	 * returns this instance so that unions can be chained.
	 */
	public MaterialIdLookups unionWith(MaterialIdLookups other) {
		materialsIdsSet.addAll(other.materialsIdsSet);
		return this;
	}

	public void addAll(Set materialIds) {
		materialsIdsSet.addAll(materialIds);
	}

	public Set getMaterialIds() {
		return materialsIdsSet;
	}


	public SortedSet getZCodes() {
		return getZCodes(null, null);
	}
	public SortedSet getACodes() {
		return getACodes(null, null);
	}
	public SortedSet getStateCodes() {
		return getStateCodes(null, null);
	}

	/**
	 * Collects the Z values of the ids that match the given A and state text. Special ids
	 * contribute their code instead of a Z, so both kinds of entry share one sorted set. Invalid
	 * text throws an IllegalArgumentException from the criteria parser.
	 */
	public SortedSet getZCodes(String AStr, String stateStr) {

		MaterialIdCriteria crit = new MaterialIdCriteria();
		crit.setAString(AStr);
		crit.setStateString(stateStr);

		SortedSet result = new TreeSet();

		for(Iterator it = materialsIdsSet.iterator(); it.hasNext(); ) {
			MaterialId matId = (MaterialId) it.next();

			if( crit.materialIdMatch(matId) ) {
				// type codes: 1 natural, 2 isotope, 3 isomeric codes, 4 compound, 5 special
				switch(matId.getType())
				{
					case 1:
						result.add( new MaterialIdLookupZ(((NaturalMaterialId)matId).getZ()) );
						break;
					case 2:
						result.add( new MaterialIdLookupZ(((IsotopeMaterialId)matId).getZ()) );
						break;
					case 3:
						result.add( new MaterialIdLookupZ(((IsomereCodesMaterialId)matId).getZ()) );
						break;
					case 4:
						result.add( new MaterialIdLookupZ(((CompoundMaterialId)matId).getZ()) );
						break;
					case 5:
						result.add( new MaterialIdLookupZ(((SpecialMaterialId)matId).getCode()) );
						break;
					default:
						logger.error("Unsupported materialId [" + matId + "]");
				}
			}
		}

		return result;
	}

	/**
	 * Natural ids contribute A = 0 and compound ids contribute their compound code; special ids
	 * have no A and add nothing.
	 */
	public SortedSet getACodes(String ZStr, String stateStr) {

		MaterialIdCriteria crit = new MaterialIdCriteria();
		crit.setZString(ZStr);
		crit.setStateString(stateStr);

		SortedSet result = new TreeSet();

		for(Iterator it = materialsIdsSet.iterator(); it.hasNext(); ) {
			MaterialId matId = (MaterialId) it.next();

			if( crit.materialIdMatch(matId) ) {
				switch(matId.getType())
				{
					case 1:
						result.add( new MaterialIdLookupA(0) );
						break;
					case 2:
						result.add( new MaterialIdLookupA(((IsotopeMaterialId)matId).getA()) );
						break;
					case 3:
						result.add( new MaterialIdLookupA(((IsomereCodesMaterialId)matId).getA()) );
						break;
					case 4:
						result.add( new MaterialIdLookupA(((CompoundMaterialId)matId).getCompoundCode()) );
						break;
					case 5:
						// n/a
						break;
					default:
						logger.error("Unsupported materialId [" + matId + "]");
				}
			}
		}

		return result;
	}

	/**
	 * Only isotope ids, through their state number, and isomeric-code ids, through their codes,
	 * contribute; the other types carry no state.
	 */
	public SortedSet getStateCodes(String ZStr, String AStr) {

		MaterialIdCriteria crit = new MaterialIdCriteria();
		crit.setZString(ZStr);
		crit.setAString(AStr);

		SortedSet result = new TreeSet();

		for(Iterator it = materialsIdsSet.iterator(); it.hasNext(); ) {
			MaterialId matId = (MaterialId) it.next();

			if( crit.materialIdMatch(matId) ) {
				switch(matId.getType())
				{
					case 1:
						// n/a
						break;
					case 2:
						result.add( new MaterialIdLookupState(((IsotopeMaterialId)matId).getState()) );
						break;

					case 3:
						result.add( new MaterialIdLookupState(((IsomereCodesMaterialId)matId).getIsomericCodes()) );
						break;

					case 4:
						// n/a
						break;
					case 5:
						// n/a
						break;
					default:
						logger.error("Unsupported materialId [" + matId + "]");
				}
			}
		}

		return result;
	}

}
