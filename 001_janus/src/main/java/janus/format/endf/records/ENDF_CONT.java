/*
 * Immutable holder of the six fields of one CONT line, built by ENDF_InputStream.parseCONT and
 * reused as the header of LIST, TAB1 and TAB2 records.
 */
package janus.format.endf.records;

import janus.math.bd.BigDecimal;

/**
 * <code>ENDF_CONT</code> is the ENDF control record: two numbers C1, C2 and four integers L1,
 * L2, N1, N2. It is also the header of LIST, TAB1 and TAB2 records.
 */
public class ENDF_CONT extends ENDF_Record {
	private static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal C1;
	private final BigDecimal C2;
	private final int L1;
	private final int L2;
	private final int N1;
	private final int N2;

	/**
	 * Values are stored as given; the readers check the signs of the counts they use.
	 */
	public ENDF_CONT(BigDecimal C1, BigDecimal C2, int L1, int L2, int N1, int N2) {
		this.C1 = C1;
		this.C2 = C2;
		this.L1 = L1;
		this.L2 = L2;
		this.N1 = N1;
		this.N2 = N2;
	}

	public BigDecimal getC1() {
		return C1;
	}

	public BigDecimal getC2() {
		return C2;
	}

	public int getL1() {
		return L1;
	}

	public int getL2() {
		return L2;
	}

	public int getN1() {
		return N1;
	}

	public int getN2() {
		return N2;
	}

	/**
	 * Shows all six fields on one line, with C1 and C2 printed through their own toString.
	 */
	public String toString() {
		return "CONT : (C1=" + C1 + ", C2=" + C2 + ", L1=" + L1 + ", L2=" + L2 + ", N1=" + N1 + ", N2=" + N2 + ")";
	}
}
