/*
 * Classifies a data heading code by string tests. getFamily strips suffixes to find the family.
 * getVariableType sorts the code into independent, data, other or uncertainty. getVariable maps an
 * independent family to its variable through two parallel arrays. Equality uses both the code and
 * the pointer, while the hash uses the code alone, which stays consistent with equals.
 */
package janus.format.exfor.data;

import janus.data.Variable;

import java.io.Serializable;

/**
 * A data heading of a COMMON or DATA column (for example EN, EN-RSL, DATA, ERR-T), with the
 * pointer written in its eleventh column. The heading tells the family of the column (EN-MIN,
 * EN-MAX and EN-RSL belong to EN; DATA-ERR and ERR-T belong to DATA) and its variable type:
 * '1' independent variable, '2' data, '3' other information, '9' uncertainty or resolution.
 */
public class EXFOR_DataHeading implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Families whose code holds a dash, tested before the part before the first dash */
	private static final String[] DASHED_FAMILIES = { "E-LVL", "E-EXC" };
	/** Independent families and their variable, in the same order */
	private static final String[] INDEPENDENT_FAMILIES = { "EN", "E", "ANG", "COS", "E-LVL", "E-EXC", "ELEMENT", "MASS", "TEMP" };
	/**
	 * Entry i here is the variable of INDEPENDENT_FAMILIES[i], so the two arrays must change
	 * together. ANG and COS both give MU, and E-LVL and E-EXC both give E_LEVEL.
	 */
	private static final Variable[] INDEPENDENT_VARIABLES = { Variable.E, Variable.E_PRIME, Variable.MU, Variable.MU, Variable.E_LEVEL,
			Variable.E_LEVEL, Variable.PRODUCT_Z, Variable.PRODUCT_A, Variable.T };

	private String code;
	/** null when the heading has no pointer */
	private Character pointer;

	public EXFOR_DataHeading(String code, Character pointer) {
		this.code = code;
		this.pointer = pointer;
	}

	/**
	 * The heading as written, for example "EN-MIN".
	 */
	public String getDataHeadingCode() {
		return code;
	}

	public Character getPointer() {
		return pointer;
	}

	/**
	 * The family the heading belongs to: "ERR-T" gives "DATA", "EN-MIN" gives "EN", "E-LVL-MIN"
	 * gives "E-LVL".
	 */
	public String getFamily() {
		// The ERR and DATA prefixes are tested first, so "ERR-T" and "DATA-ERR" both give DATA and
		// never reach the dash rule.
		if (code.startsWith("ERR") || code.startsWith("DATA"))
			return "DATA";
		if (code.startsWith("MONIT"))
			return "MONIT";
		// Without this loop, "E-LVL-MIN" would be cut at its first dash into "E", the family of
		// E_PRIME. The dash appended in the test keeps a longer code such as "E-LVLX" from
		// matching.
		for (int i = 0; i < DASHED_FAMILIES.length; i++) {
			if (code.equals(DASHED_FAMILIES[i]) || code.startsWith(DASHED_FAMILIES[i] + "-"))
				return DASHED_FAMILIES[i];
		}
		int iDash = code.indexOf('-');
		// iDash > 0 leaves whole a code with no dash or one that starts with a dash: "ANG" gives
		// "ANG", and "EN-RSL" gives "EN".
		return iDash > 0 ? code.substring(0, iDash) : code;
	}

	/**
	 * '9' for an uncertainty or a resolution (ERR-..., ...-ERR, ...-RSL), '1' for an independent
	 * variable, '2' for data, '3' for anything else.
	 */
	public char getVariableType() {
		// The uncertainty tests come before the family. So "DATA-ERR" is '9' although its family
		// is DATA, and "EN-RSL" is '9' although EN is independent. "EN-MIN" has neither suffix and
		// gives '1'.
		if (code.startsWith("ERR") || code.indexOf("-ERR") >= 0 || code.indexOf("-RSL") >= 0)
			return '9';
		String family = getFamily();
		if ("DATA".equals(family))
			return '2';
		return indexOfIndependentFamily(family) >= 0 ? '1' : '3';
	}

	/**
	 * The variable of an independent heading (EN gives E, ANG gives MU), else null.
	 */
	public Variable getVariable() {
		int i = indexOfIndependentFamily(getFamily());
		return i >= 0 ? INDEPENDENT_VARIABLES[i] : null;
	}

	/**
	 * A bound of a range of values (EN-MIN, EN-MAX...) rather than a value.
	 */
	public boolean isMin() {
		return code.endsWith("-MIN");
	}

	public boolean isMax() {
		return code.endsWith("-MAX");
	}

	private static int indexOfIndependentFamily(String family) {
		for (int i = 0; i < INDEPENDENT_FAMILIES.length; i++) {
			if (INDEPENDENT_FAMILIES[i].equals(family))
				return i;
		}
		return -1;
	}

	public boolean equals(Object o) {
		if (!(o instanceof EXFOR_DataHeading))
			return false;
		EXFOR_DataHeading other = (EXFOR_DataHeading) o;
		return code.equals(other.code) && (pointer == null ? other.pointer == null : pointer.equals(other.pointer));
	}

	public int hashCode() {
		return code.hashCode();
	}

	/**
	 * The code followed by its pointer, for example "DATA 1" or "EN".
	 */
	public String toString() {
		return pointer == null ? code : code + " " + pointer;
	}
}
