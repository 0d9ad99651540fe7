/*
 * Wraps the numerical table of a COMMON section. The no-argument form stands for an absent section
 * and builds its table from an empty list. EXFOR_DATASection reuses both forms for DATA.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * COMMON section of a subentry: constants that hold for every data row. NOCOMMON gives an empty
 * table. The DATA section has the same shape.
 */
public class EXFOR_COMMONSection implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_NumericalTable numericalTable;

	public EXFOR_COMMONSection(EXFOR_NumericalTable numericalTable) {
		this.numericalTable = numericalTable;
	}

	/**
	 * An empty section (NOCOMMON, NODATA).
	 */
	public EXFOR_COMMONSection() {
		this(new EXFOR_NumericalTable(new ArrayList()));
	}

	public EXFOR_NumericalTable getNumericalTable() {
		return numericalTable;
	}
}
