/*
 * Combines four sub-criteria for references: type and code as StringCriteria, a DateRangeCriteria,
 * and a BooleanCriteria for main references only. Every operation forwards to them in the same
 * fixed order, and toString lists only the parts that are set. reset replaces all four objects, so
 * parts taken from the getters earlier no longer affect this criteria.
 */
package janus.database.search;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * This class is a criteria to select bibliographic references for a search.
 * <p>
 * Three criteria are managed: the reference type (e.g. "J"), the reference code (journal,
 * report... e.g. "PR/C"), and the date range; a flag also keeps main references only.
 */
public class ReferenceCriteria implements SearchCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	private StringCriteria referenceTypeCriteria;
	private StringCriteria referenceCodeCriteria;
	private DateRangeCriteria referenceDateCriteria;
	private BooleanCriteria mainReferenceCriteria;

	public ReferenceCriteria() {
		reset();
	}

	/**
	 * New sub-criteria are created, so those obtained earlier from the getters are detached.
	 */
	public void reset() {
		referenceTypeCriteria = new StringCriteria(",;", 2, true);
		referenceCodeCriteria = new StringCriteria(",;", 2, true);
		referenceDateCriteria = new DateRangeCriteria();
		mainReferenceCriteria = new BooleanCriteria();
	}

	/**
	 * Reads "ref_type=", "ref_code=", "ref_date=" and "ref_main=", each preceded by "prefix_" when
	 * a prefix is given.
	 */
	public void fromCommandLine(String prefix, List args) {
		// With prefix "x" the names are "x_ref_type", "x_ref_code" and so on. Each part removes
		// the argument it reads, so a bad date throws after the type and code arguments have
		// already been consumed.
		String p = (prefix != null) ? (prefix + "_") : "";
		referenceTypeCriteria.fromCommandLine(p + "ref_type", args);
		referenceCodeCriteria.fromCommandLine(p + "ref_code", args);
		referenceDateCriteria.fromCommandLine(p + "ref_date", args);
		mainReferenceCriteria.fromCommandLine(p + "ref_main", args);
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ReferenceCriteria)) {
			return false;
		}
		ReferenceCriteria other = (ReferenceCriteria) o;
		// The main flag counts here although isEmpty ignores it, so two criteria that are both
		// empty can still be unequal.
		return referenceTypeCriteria.equals(other.referenceTypeCriteria)
			&& referenceCodeCriteria.equals(other.referenceCodeCriteria)
			&& referenceDateCriteria.equals(other.referenceDateCriteria)
			&& mainReferenceCriteria.equals(other.mainReferenceCriteria);
	}

	public int hashCode() {
		// Combines all four parts in the same order as equals.
		int result = 0;
		result = result * 37 + referenceTypeCriteria.hashCode();
		result = result * 37 + referenceCodeCriteria.hashCode();
		result = result * 37 + referenceDateCriteria.hashCode();
		result = result * 37 + mainReferenceCriteria.hashCode();
		return result;
	}

	/**
	 * The main reference flag is left out: it narrows the references found by the other criteria
	 * and is applied on its own by the searches.
	 */
	public boolean isEmpty() {
		// The date criteria is empty only when it has no bound at all.
		return referenceTypeCriteria.isEmpty()
			&& referenceCodeCriteria.isEmpty()
			&& referenceDateCriteria.isEmpty();
	}

	public String toString() {
		List parts = new ArrayList();
		if (!referenceTypeCriteria.isEmpty()) {
			parts.add(referenceTypeCriteria.toString("Reference type"));
		}
		if (!referenceCodeCriteria.isEmpty()) {
			parts.add(referenceCodeCriteria.toString("Reference"));
		}
		if (!referenceDateCriteria.isEmpty()) {
			parts.add(referenceDateCriteria.toString("Reference date"));
		}
		// Listed whenever the flag is set, so a criteria that isEmpty reports as empty can still
		// print this part.
		if (!mainReferenceCriteria.isEmpty()) {
			parts.add(mainReferenceCriteria.toString("Main reference only"));
		}
		return StringToolbox.join(", ", parts);
	}

	public StringCriteria getReferenceTypeCriteria() {
		return referenceTypeCriteria;
	}

	public StringCriteria getReferenceCodeCriteria() {
		return referenceCodeCriteria;
	}

	public DateRangeCriteria getReferenceDateCriteria() {
		return referenceDateCriteria;
	}

	public BooleanCriteria getMainReferenceCriteria() {
		return mainReferenceCriteria;
	}
}
