/*
 * Holds the text of one ENDF TEXT record as a fixed string, returned as is by getHL and printed
 * after "TEXT : " by toString.
 */
package janus.format.endf.records;

/**
 * <code>ENDF_TEXT</code> holds the 66 characters of text of a TEXT record.
 */
public class ENDF_TEXT extends ENDF_Record {
	private static final long serialVersionUID = 5350643909130537284L;

	private final String HL;

	public ENDF_TEXT(String HL) {
		this.HL = HL;
	}

	public String getHL() {
		return HL;
	}

	public String toString() {
		return "TEXT : " + HL;
	}
}
