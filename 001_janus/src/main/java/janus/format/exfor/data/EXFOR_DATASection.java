/*
 * Adds nothing to EXFOR_COMMONSection except its type, so a DATA section can be told apart from a
 * COMMON section by class.
 */
package janus.format.exfor.data;

/**
 * DATA section of a subentry: its columns, one value a row. NODATA gives an empty table.
 */
public class EXFOR_DATASection extends EXFOR_COMMONSection {

	public static final long serialVersionUID = 5350643909130537284L;

	public EXFOR_DATASection(EXFOR_NumericalTable numericalTable) {
		super(numericalTable);
	}

	public EXFOR_DATASection() {
		super();
	}
}
