/*
 * HEAD line of a section: the CONT that ENDF_InputStream.parseHEAD returns, with named ZA and AWR
 * accessors over C1 and C2.
 */
package janus.format.endf.records;

import janus.math.bd.BigDecimal;

/**
 * <code>ENDF_HEAD</code> is the first record of a section: a CONT whose C1 is ZA and C2 is AWR.
 */
public class ENDF_HEAD extends ENDF_CONT {
	private static final long serialVersionUID = 5350643909130537284L;

	public ENDF_HEAD(BigDecimal ZA, BigDecimal AWR, int L1, int L2, int N1, int N2) {
		super(ZA, AWR, L1, L2, N1, N2);
	}

	/**
	 * ZA = 1000*Z + A, written as a number in the file (e.g. 92235.0 gives 92235).
	 */
	public int getZA() {
		// Rounding to nearest absorbs a written value such as 26055.9999, which gives 26056 where
		// a plain cast would give 26055.
		return (int) Math.round(getC1().doubleValue());
	}

	/**
	 * Mass of the material, in units of the neutron mass.
	 */
	public BigDecimal getAWR() {
		return getC2();
	}
}
