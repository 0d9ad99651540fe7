/*
 * Holds one MF33 covariance subsection: its NC and NI components, keyed by an Id for the other
 * reaction (MAT1, MF1, MT1, LFS1) read from the subsection's CONT record. getVariance adds the
 * variances that the components give for a cross section at an energy. Ids print as text, encode
 * to a code that decode reads back, and sort field by field.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.records.ENDF_CONT;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One subsection of an ENDF MF33 section: the covariance matrix of the cross section of the
 * section with the reaction MT1 of the material MAT1 (0 for the same material), in the file XMF1
 * (0 for the same file) and the final state XLFS1. It is the sum of its NC and NI components.
 */
public class CovarianceMatrix extends DataLeaf {
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private final int MAT1;
		private final int MF1;
		private final int MT1;
		private final int LFS1;

		public Id(int MAT1, int MF1, int MT1, int LFS1) {
			this.MAT1 = MAT1;
			this.MF1 = MF1;
			this.MT1 = MT1;
			this.LFS1 = LFS1;
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			return MAT1 == oId.MAT1 && MF1 == oId.MF1 && MT1 == oId.MT1 && LFS1 == oId.LFS1;
		}

		/**
		 * By MAT1, MF1, MT1 then LFS1.
		 */
		public int compareTo(Object o) {
			if (!(o instanceof Id))
				return super.compareTo(o);
			Id oId = (Id) o;
			// Comparisons, not subtraction, so no int overflow. MAT1 0 sorts before any positive
			// MAT1, so same-material entries come first.
			if (MAT1 != oId.MAT1)
				return MAT1 < oId.MAT1 ? -1 : 1;
			if (MF1 != oId.MF1)
				return MF1 < oId.MF1 ? -1 : 1;
			if (MT1 != oId.MT1)
				return MT1 < oId.MT1 ? -1 : 1;
			if (LFS1 != oId.LFS1)
				return LFS1 < oId.LFS1 ? -1 : 1;
			return 0;
		}

		/**
		 * For example "Covariance with MT102" or "Covariance with MAT9237 MF10 MT102 LFS1".
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer("Covariance with");
			// Zero fields are left out of the text; MT is always shown.
			if (MAT1 != 0)
				sb.append(" MAT").append(MAT1);
			if (MF1 != 0)
				sb.append(" MF").append(MF1);
			sb.append(" MT").append(MT1);
			if (LFS1 != 0)
				sb.append(" LFS").append(LFS1);
			return sb.toString();
		}

		/**
		 * "covmatrix(MAT1,MF1,MT1,LFS1)", read back by decode.
		 */
		public String code() {
			return "covmatrix(" + MAT1 + "," + MF1 + "," + MT1 + "," + LFS1 + ")";
		}

		public static DataId decode(String str) {
			// Only digits match, so an Id with a negative field encodes to a code that decodes to
			// null. Example: "covmatrix(0,0,102,0)" gives Id(0, 0, 102, 0).
			Matcher m = Pattern.compile("covmatrix\\((\\d+),(\\d+),(\\d+),(\\d+)\\)").matcher(str);
			if (!m.matches())
				return null;
			return new Id(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), Integer.parseInt(m.group(4)));
		}
	}

	private final CovarianceMatrixComponentNC[] NCComponents;
	private final CovarianceMatrixComponentNI[] NIComponents;

	/**
	 * @param subsection the CONT record of the subsection: XMF1, XLFS1, MAT1, MT1, NC, NI
	 */
	public CovarianceMatrix(ENDF_CONT subsection, CovarianceMatrixComponentNC[] NCComponents, CovarianceMatrixComponentNI[] NIComponents) {
		// Mapping from the CONT record: L1 to MAT1, C1 to MF1, L2 to MT1, C2 to LFS1.
		super(new Id(subsection.getL1(), subsection.getC1().intValue(), subsection.getL2(), subsection.getC2().intValue()));
		this.NCComponents = NCComponents;
		this.NIComponents = NIComponents;
	}

	public CovarianceMatrixComponentNC[] getNCComponents() {
		return NCComponents;
	}

	public CovarianceMatrixComponentNI[] getNIComponents() {
		return NIComponents;
	}

	/**
	 * Variance (barn^2) of the cross section xs at E: the sum of the contributions of the
	 * components that cover E, NaN when none does.
	 * @throws DataException when a component covering E can't be computed (derived covariances)
	 */
	public double getVariance(double xs, double E) throws DataException {
		// Starting at NaN keeps "no component covers E" apart from a zero sum; the first number
		// replaces the NaN and later ones are added. Example: 0.01, NaN and 0.02 give 0.03.
		double result = Double.NaN;
		// NC components are summed before NI ones, and both arrays must be non-null; an exception
		// from any component ends the sum.
		CovarianceMatrixComponent[][] all = { NCComponents, NIComponents };
		for (int i = 0; i < all.length; i++) {
			for (int j = 0; j < all[i].length; j++) {
				double v = all[i][j].getVariance(xs, E);
				if (!Double.isNaN(v))
					result = Double.isNaN(result) ? v : result + v;
			}
		}
		return result;
	}
}
