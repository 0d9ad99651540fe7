package janus.database.local.cinda;

import janus.data.dictionaries.institutes.DicInstituteCodes;
import janus.data.dictionaries.institutes.InstituteCode;
import janus.database.search.IntegerCriteria;
import janus.database.search.LabCriteria;
import janus.database.search.MaterialIdCriteria;
import janus.database.search.QueryBuilder;
import janus.database.search.StringCriteria;

import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.tools.StringToolbox;

/**
 * Extends of {@link QueryBuilder} for CINDA specific SQL query creating
 *
 */
public class CINDAQueryBuilder extends QueryBuilder {

	public CINDAQueryBuilder(DatabasePolicy policy, String fromTable, String columns[]) {
		super(policy, fromTable, columns);
	}

	/**
	 * Adds area, country and lab criteria; lab codes are translated to CINDA codes.
	 */
	public void buildInstituteCriteriaSQL(LabCriteria crit,
			String areaColumnName, String countryColumnName, String labColumnName,
			CINDADicProvider lookup) {
		if (crit.isEmpty()) {
			return;
		}

		// The JPN/GER special cases are applied first, so the lab, area and country conditions
		// below are all built from the adjusted criteria.
		crit = crit.specialCases_JPN_GER();

		StringCriteria labCodeCriteria = crit.getLabCodeCriteria();
		if (!labCodeCriteria.isEmpty()) {
			DicInstituteCodes dicInstituteCodes = lookup.getInstituteCodes();

			// Lab codes are given by the caller, but the column holds CINDA codes, so each code is
			// looked up in the institute dictionary before it enters the condition.
			StringCriteria cindaCodeCriteria = new StringCriteria(",;", 2, true);

			Iterator<String> it = labCodeCriteria.getValues().iterator();
			while (it.hasNext()) {
				String labCode = it.next();
				InstituteCode instituteCode = dicInstituteCodes.getInstituteCode(labCode);
				String cindaCode = instituteCode.getCindaCode();
				cindaCodeCriteria.addPattern(cindaCode);
			}
			// The lab condition is added before the area and country conditions.
			buildSQL(cindaCodeCriteria, labColumnName);
		}
		buildSQL(crit.getAreaCodeCriteria(), areaColumnName);
		buildSQL(crit.getCountryCodeCriteria(), countryColumnName);
	}

	/**
	 * @param materialIdCriteria
	 * @param zColumnName - name of Z column in SQL table/view
	 * @param aColumnName - name of A (A or compound code) column in SQL table/view
	 * @param stateColumnName - name of state column in SQL table/view
	 * @param legacySchema - true if old version of CINDA schema is used
	 *
	 */
	public void buildSQL(MaterialIdCriteria materialIdCriteria,
			String zColumnName, String aColumnName, String stateColumnName,
			boolean legacySchema) {
		// Empty criteria add no condition at all.
		if (materialIdCriteria.isEmpty()) {
			return;
		}

		Set aSpecialCodes = null;

		if (materialIdCriteria.getZ().isEmpty()) {
			if (!materialIdCriteria.getSpecialCode().isEmpty()) {
				// special codes are stored with Z = 999
				addCriteria(zColumnName, new Integer(999));
				aSpecialCodes = materialIdCriteria.getSpecialCode().getValues();
			}
		} else {
			if (materialIdCriteria.getSpecialCode().isEmpty()) {
				buildSQL(materialIdCriteria.getZ(), zColumnName);
			} else {
				// special codes are stored with Z = 999
				IntegerCriteria zCrit = new IntegerCriteria(materialIdCriteria.getZ());
				// Z = 999 is added alongside the requested Z values, so rows for the special codes
				// also pass the Z condition.
				zCrit.addPoint(999);
				buildSQL(zCrit, zColumnName);
				aSpecialCodes = materialIdCriteria.getSpecialCode().getValues();
			}
		}

		// A numbers, compound codes and special codes share one IN list on the A column. The
		// TreeSet merges duplicates and sorts as text, so for example "100" comes before "56".
		SortedSet aStrValues = new TreeSet();
		if (!materialIdCriteria.getA().isEmpty()) {
			Set intValues = materialIdCriteria.getA().getValues();
			Iterator it = intValues.iterator();
			while (it.hasNext()) {
				Integer intVal = (Integer)it.next();
				aStrValues.add(intVal.toString());
			}
		}

		if (!materialIdCriteria.getCompoundCode().isEmpty()) {
			aStrValues.addAll(materialIdCriteria.getCompoundCode().getValues());
		}

		if (aSpecialCodes != null) {
			aStrValues.addAll(aSpecialCodes);
		}

		// Padded values go into a new TreeSet, so two values that pad to the same string become
		// one entry.
		if (legacySchema) {
			SortedSet aStrValuesPadded = new TreeSet();
			Iterator it = aStrValues.iterator();
			while (it.hasNext()) {
				String aVal = (String)it.next();
				// pad with space to 3 character length
				aStrValuesPadded.add(StringToolbox.rightJustisfy(aVal,3));
			}
			aStrValues = aStrValuesPadded;
		}

		addInCriteria(aColumnName, aStrValues.toArray());

		if (materialIdCriteria.getState().isEmpty()) {
			// if state is empty and isomer codes are not - no match
			if (!materialIdCriteria.getIsomerCodes().isEmpty()) {
				// This is a literal always-false condition, so the query returns no rows.
				addCriteria("0=1");
			}
		} else {
			buildSQL(materialIdCriteria.getState(), stateColumnName);
		}
	}
}
