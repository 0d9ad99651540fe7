/*
 * Stores NP points in two parallel arrays sized from the header's N2 and filled in order by
 * addData. ENDF_InputStream.parseTAB1 adds exactly NP points and then calls check.
 */
package janus.format.endf.records;

/**
 * <code>ENDF_TAB1</code> holds a function y(x) tabulated on NP points (x, y) with NR interpolation
 * ranges. It is read from a file or built point by point.
 */
public class ENDF_TAB1 extends ENDF_InterpolatedRecord {
	private static final long serialVersionUID = 5350643909130537284L;

	private final double[] X;
	private final double[] Y;
	private int nbPoints;

	/**
	 * @param header C1, C2, L1, L2, NR (N1) and NP (N2)
	 */
	public ENDF_TAB1(ENDF_CONT header) {
		super(header);
		X = new double[header.getN2()];
		Y = new double[header.getN2()];
		nbPoints = 0;
	}

	/**
	 * Adds the next point.
	 */
	public void addData(double x, double y) {
		X[nbPoints] = x;
		Y[nbPoints] = y;
		nbPoints++;
	}

	int getNbItems() {
		return nbPoints;
	}

	/**
	 * Returns the arrays themselves, of length N2; entries past the points added so far are 0.0.
	 */
	public double[] getX() {
		return X;
	}

	public double[] getY() {
		return Y;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		appendHeader(sb, "TAB1");
		// Like LIST, at most 24 points are printed
		int maxPrinted = 24;
		for (int i = 0; i < Math.min(nbPoints, maxPrinted); i++) {
			sb.append("  (").append(X[i]).append(", ").append(Y[i]).append(')');
			// Three points per line: with 30 points, 24 are printed on 8 lines and "..." follows.
			if ((i + 1) % 3 == 0)
				sb.append('\n');
		}
		sb.append('\n');
		if (nbPoints > maxPrinted)
			sb.append("...");
		return sb.toString();
	}
}
