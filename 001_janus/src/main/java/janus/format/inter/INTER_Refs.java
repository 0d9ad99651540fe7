/*
 * Mutable holder of the references of one INTER data line, filled field by field by
 * INTER_FileFilter and exposed as the current format refs; every field is 0 until set, and
 * toString gives the line and nuclide for reports.
 */
package janus.format.inter;

import janus.format.FormatRefs;

/**
 * References of an INTER line: its line number in the file, the nuclide (Z, A, LISO) and the
 * reaction MT.
 */
public class INTER_Refs extends FormatRefs {
	private int lineNumber;
	private int Z;
	private int A;
	private int LISO;
	private int MT;

	public int getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(int lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getZ() {
		return Z;
	}

	public void setZ(int Z) {
		this.Z = Z;
	}

	public int getA() {
		return A;
	}

	public void setA(int A) {
		this.A = A;
	}

	public int getLISO() {
		return LISO;
	}

	public void setLISO(int LISO) {
		this.LISO = LISO;
	}

	public int getMT() {
		return MT;
	}

	public void setMT(int MT) {
		this.MT = MT;
	}

	public String toString() {
		return "INTER line=" + lineNumber + " Z=" + Z + " A=" + A + " LISO=" + LISO + " MT=" + MT;
	}
}
