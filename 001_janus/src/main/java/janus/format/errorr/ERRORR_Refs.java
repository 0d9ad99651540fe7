/*
 * Adds to the section refs the partner reaction of a covariance, MAT1 and MT1. The material filter
 * sets both to the section's own values, then overrides them for each covariance block. toString
 * prints all five numbers.
 */
package janus.format.errorr;

import janus.format.endflike.ENDFLike_Refs;

/**
 * References of ERRORR data: the section (MAT, MF, MT) and, for a covariance subsection, the
 * other reaction (MAT1, MT1).
 */
public class ERRORR_Refs extends ENDFLike_Refs {
	private int MAT1;
	private int MT1;

	public int getMAT1() {
		return MAT1;
	}

	public void setMAT1(int MAT1) {
		this.MAT1 = MAT1;
	}

	public int getMT1() {
		return MT1;
	}

	public void setMT1(int MT1) {
		this.MT1 = MT1;
	}

	public String toString() {
		return "ERRORR MAT=" + MAT + " MF=" + MF + " MT=" + MT + " MAT1=" + MAT1 + " MT1=" + MT1;
	}
}
