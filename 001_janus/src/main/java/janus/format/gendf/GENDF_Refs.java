/*
 * Adds the material's ZA and temperature to the MAT, MF and MT refs of the ENDF-like formats.
 */
package janus.format.gendf;

import janus.format.endflike.ENDFLike_Refs;
import janus.math.bd.BigDecimal;

/**
 * References of GENDF data: the section (MAT, MF, MT) and the material (ZA) at the temperature
 * TEMP (K) read from MF1/MT451.
 */
public class GENDF_Refs extends ENDFLike_Refs {
	private int ZA;
	private BigDecimal TEMP;

	public int getZA() {
		return ZA;
	}

	public void setZA(int ZA) {
		this.ZA = ZA;
	}

	public BigDecimal getTEMP() {
		return TEMP;
	}

	public void setTEMP(BigDecimal TEMP) {
		this.TEMP = TEMP;
	}

	public String toString() {
		// Before the setters are called, TEMP prints as "null" and ZA as 0.
		return "GENDF MAT=" + MAT + " MF=" + MF + " MT=" + MT + " ZA=" + ZA + " TEMP=" + TEMP;
	}
}
