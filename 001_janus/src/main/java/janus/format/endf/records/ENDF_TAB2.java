/*
 * Stores NZ nested records in an array sized from the header's N2 and filled in order by
 * addDistribution. ENDF_InputStream.parseTAB2 reads them as LIST, TAB1 or TAB2, depending on the
 * kind asked for, and then calls check.
 */
package janus.format.endf.records;

/**
 * <code>ENDF_TAB2</code> holds NZ records (LIST, TAB1 or TAB2), each one standing for a value of
 * the TAB2 variable given by its C2, with NR interpolation ranges between them.
 */
public class ENDF_TAB2 extends ENDF_InterpolatedRecord {
	private static final long serialVersionUID = 5350643909130537284L;

	private final ENDF_TabulableRecord[] distributions;
	private int nbDistributions;

	/**
	 * @param header C1, C2, L1, L2, NR (N1) and NZ (N2)
	 */
	public ENDF_TAB2(ENDF_CONT header) {
		super(header);
		distributions = new ENDF_TabulableRecord[header.getN2()];
		nbDistributions = 0;
	}

	/**
	 * Adds the next record.
	 */
	public void addDistribution(ENDF_TabulableRecord record) {
		distributions[nbDistributions++] = record;
	}

	int getNbItems() {
		return nbDistributions;
	}

	public ENDF_TabulableRecord[] getDistributions() {
		return distributions;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		appendHeader(sb, "TAB2");
		// Each record is printed with its own toString, so a nested TAB2 prints its records in
		// turn.
		for (int i = 0; i < nbDistributions; i++)
			sb.append("[").append(i).append("] ").append(distributions[i]).append('\n');
		return sb.toString();
	}
}
