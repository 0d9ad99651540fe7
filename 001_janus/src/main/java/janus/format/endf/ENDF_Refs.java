/*
 * Adds the header values of an ENDF material to the MAT, MF and MT of ENDFLike_Refs. Every field
 * is a plain property with a getter and a setter, and toString gives a one-line summary for
 * messages.
 */
package janus.format.endf;

import janus.format.endflike.ENDFLike_Refs;

/**
 * References of ENDF data: the section (MAT, MF, MT), the sub-library NSUB, the modification NMOD,
 * the library version NLIB_NVER and the material (Z, A, state) read from MF1/MT451.
 */
public class ENDF_Refs extends ENDFLike_Refs {
	private int NSUB;
	private int NMOD;
	private String NLIB_NVER;
	private int Z;
	/** A string, because a compound gives its code here */
	private String A;
	/**
	 * 0 until set, like the other int fields; A and NLIB_NVER stay null until set.
	 */
	private int state;

	public int getNSUB() {
		return NSUB;
	}

	public void setNSUB(int NSUB) {
		this.NSUB = NSUB;
	}

	public int getNMOD() {
		return NMOD;
	}

	public void setNMOD(int NMOD) {
		this.NMOD = NMOD;
	}

	public String getNLIB_NVER() {
		return NLIB_NVER;
	}

	public void setNLIB_NVER(String NLIB_NVER) {
		this.NLIB_NVER = NLIB_NVER;
	}

	public int getZ() {
		return Z;
	}

	public void setZ(int Z) {
		this.Z = Z;
	}

	public String getA() {
		return A;
	}

	public void setA(String A) {
		this.A = A;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String toString() {
		// NLIB_NVER is not part of the summary.
		return "ENDF MAT=" + MAT + " MF=" + MF + " MT=" + MT + " NSUB=" + NSUB + " NMOD=" + NMOD + " Z=" + Z + " A=" + A + " state=" + state;
	}
}
