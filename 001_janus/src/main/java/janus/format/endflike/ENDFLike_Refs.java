/*
 * Mutable holder for the MAT, MF and MT of the section being parsed. The fields are protected so
 * subclasses such as the ERRORR refs can print them directly.
 */
package janus.format.endflike;

import janus.format.FormatRefs;

/**
 * References of data in an ENDF-like format: the section (MAT, MF, MT).
 */
public abstract class ENDFLike_Refs extends FormatRefs {
	protected int MAT;
	protected int MF;
	protected int MT;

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
}
