package janus.format.gendf;

import janus.format.FormatRefs;
import janus.math.bd.BigDecimal;

/**
 * References of GENDF data: the section (MAT, MF, MT) and the material (ZA) at the temperature
 * TEMP (K) read from MF1/MT451.
 */
public class GENDF_Refs extends FormatRefs {
	private int MAT;
	private int MF;
	private int MT;
	private int ZA;
	private BigDecimal TEMP;

	public int getMAT() {
		return MAT;
	}

	public void setMAT(int MAT) {
		this.MAT = MAT;
	}

	public int getMF() {
		return MF;
	}

	public void setMF(int MF) {
		this.MF = MF;
	}

	public int getMT() {
		return MT;
	}

	public void setMT(int MT) {
		this.MT = MT;
	}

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
		return "GENDF MAT=" + MAT + " MF=" + MF + " MT=" + MT + " ZA=" + ZA + " TEMP=" + TEMP;
	}
}
