/*
 * Mutable holder of a table's type and its two reactions; BOXER_TapeFilter fills a new one at each
 * header, and put clones it and overwrites the copy for each output.
 */
package janus.format.boxer;

import janus.format.FormatRefs;

/**
 * References of BOXER data: the type of the table (1 group bounds, 2 cross sections, 3 relative
 * standard deviations, 4 relative covariances, 5 correlations) and its reactions (MAT, MT) and
 * (MAT1, MT1).
 */
public class BOXER_Refs extends FormatRefs {
	/**
	 * All fields are 0 until set.
	 */
	private int type;
	private int MAT;
	private int MT;
	private int MAT1;
	private int MT1;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getMAT() {
		return MAT;
	}

	public void setMAT(int MAT) {
		this.MAT = MAT;
	}

	public int getMT() {
		return MT;
	}

	public void setMT(int MT) {
		this.MT = MT;
	}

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

	/**
	 * Example: BOXER type=4 MAT=9228 MT=102 MAT1=9228 MT1=18.
	 */
	public String toString() {
		return "BOXER type=" + type + " MAT=" + MAT + " MT=" + MT + " MAT1=" + MAT1 + " MT1=" + MT1;
	}
}
