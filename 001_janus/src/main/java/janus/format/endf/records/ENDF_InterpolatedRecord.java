/*
 * Stores the NR interpolation ranges of a TAB1 or TAB2 in two arrays sized from the header's N1,
 * filled one range at a time by addInterpolationRange while subclasses store their own items. The
 * reader adds ranges and items, then calls check, which compares what was added with the header.
 * The header accessors forward to the CONT, so getN1 and getN2 give the announced counts, not the
 * added ones.
 */
package janus.format.endf.records;

import janus.format.endf.problems.ENDF_Exception;
import janus.math.bd.BigDecimal;

/**
 * Common part of TAB1 and TAB2 records: a CONT header whose N1 is the number NR of interpolation
 * ranges and N2 the number of tabulated items, then the NR ranges (NBT, INT). Range i covers the
 * items up to NBT[i] (counted from 1) with the interpolation law INT[i].
 */
abstract class ENDF_InterpolatedRecord extends ENDF_TabulableRecord {
	private static final long serialVersionUID = 5350643909130537284L;

	private final ENDF_CONT header;
	private final int[] NBT;
	private final int[] INT;
	/**
	 * Ranges added so far, at most N1 since the arrays have that size.
	 */
	private int nbRanges;

	ENDF_InterpolatedRecord(ENDF_CONT header) {
		this.header = header;
		NBT = new int[header.getN1()];
		INT = new int[header.getN1()];
		nbRanges = 0;
	}

	/**
	 * Adds the next interpolation range, which ends at item NBT with the law INT.
	 */
	public void addInterpolationRange(int NBT, int INT) {
		this.NBT[nbRanges] = NBT;
		this.INT[nbRanges] = INT;
		nbRanges++;
	}

	/**
	 * Number of items (points or records) added so far.
	 */
	abstract int getNbItems();

	/**
	 * Checks that every range and item announced by the header was added, and that the ranges end
	 * increasing, the last one at the last item.
	 */
	public void check() throws ENDF_Exception {
		// Counts are compared first, so an ordering message always refers to a complete set of
		// ranges and items.
		if (nbRanges != NBT.length)
			throw new ENDF_Exception("Wrong number of interpolation ranges", "NR=" + NBT.length + ", found " + nbRanges);
		if (getNbItems() != header.getN2())
			throw new ENDF_Exception("Wrong number of tabulated items", "expected " + header.getN2() + ", found " + getNbItems());
		for (int i = 1; i < NBT.length; i++) {
			if (NBT[i] <= NBT[i - 1])
				throw new ENDF_Exception("Interpolation ranges not increasing", "NBT[" + i + "]=" + NBT[i]);
		}
		// E.g. with N2=25, NBT {10, 25} passes, {10, 20} fails here and {25, 10} fails on order.
		// With NR=0 this test is skipped.
		if (NBT.length > 0 && NBT[NBT.length - 1] != header.getN2())
			throw new ENDF_Exception("Last interpolation range does not end at the last item", "NBT=" + NBT[NBT.length - 1] + ", items=" + header.getN2());
	}

	public BigDecimal getC1() {
		return header.getC1();
	}

	public BigDecimal getC2() {
		return header.getC2();
	}

	public int getL1() {
		return header.getL1();
	}

	public int getL2() {
		return header.getL2();
	}

	/**
	 * NR, the number of interpolation ranges.
	 */
	public int getN1() {
		return header.getN1();
	}

	/**
	 * Number of tabulated items (NP points of a TAB1, NZ records of a TAB2).
	 */
	public int getN2() {
		return header.getN2();
	}

	/**
	 * Returns the stored array itself, already of length N1 before all ranges are added.
	 */
	public int[] getNBT() {
		return NBT;
	}

	public int[] getINT() {
		return INT;
	}

	/**
	 * Prints only the ranges added so far, as (NBT,INT) pairs on the line after the header.
	 */
	void appendHeader(StringBuffer sb, String name) {
		sb.append(name).append(" : (C1=").append(getC1()).append(", C2=").append(getC2());
		sb.append(", L1=").append(getL1()).append(", L2=").append(getL2());
		sb.append(", NR=").append(getN1()).append(", N2=").append(getN2()).append(")\n");
		sb.append("Interpolation :");
		for (int i = 0; i < nbRanges; i++)
			sb.append(" (").append(NBT[i]).append(',').append(INT[i]).append(')');
		sb.append('\n');
	}
}
