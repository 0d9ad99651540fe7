/*
 * Holds a derived MF33 subsection read from a CONT and a LIST record, and reports only its energy
 * span and a description of it. Its bounds are the single interval [E1, E2] on both axes. Asking
 * for a variance inside that span raises a DataException instead of returning a number, so a
 * caller summing components learns that the covariance must come from elsewhere.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;

/**
 * A derived (NC) component of an MF33 covariance matrix: between the energies E1 and E2 the
 * covariances come from other reactions (LTY=0: the cross section is a sum of the cross sections
 * MTi with coefficients Ci) or from a standard reaction (LTY=1 to 3). They can't be computed from
 * this section alone.
 */
public class CovarianceMatrixComponentNC extends CovarianceMatrixComponent {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int LTY;
	private final double E1;
	private final double E2;
	private final int MATS;
	private final int MTS;
	private final double[] data;

	/**
	 * @param cont the CONT record of the subsection (LTY in L2)
	 * @param list E1, E2, MATS, MTS and the values (LTY=0: pairs Ci, MTi)
	 */
	public CovarianceMatrixComponentNC(ENDF_CONT cont, ENDF_LIST list) {
		this.LTY = cont.getL2();
		this.E1 = list.getC1().doubleValue();
		this.E2 = list.getC2().doubleValue();
		this.MATS = list.getL1();
		this.MTS = list.getL2();
		this.data = list.getData();
	}

	public String getRepresentation() {
		return "LTY=" + LTY;
	}

	public String getRepresentationLong() {
		if (LTY == 0) {
			StringBuffer sb = new StringBuffer("Derived from the sum of reactions");
			// Reads the data as (Ci, MTi) pairs. A trailing odd value is skipped, and with no
			// pairs only the heading text is returned.
			for (int i = 0; i + 1 < data.length; i += 2)
				sb.append(i == 0 ? " " : " + ").append(data[i]).append(" MT").append((int) data[i + 1]);
			return sb.toString();
		}
		return "Derived from the standard MAT" + MATS + " MT" + MTS;
	}

	public double[] getXBounds() {
		return new double[] { E1, E2 };
	}

	public double[] getYBounds() {
		return new double[] { E1, E2 };
	}

	/**
	 * @throws DataException when E is between E1 and E2
	 */
	public double getVariance(double xs, double E) throws DataException {
		// Both ends are inclusive here, unlike getInterval. Outside the span, NaN marks the
		// component as not covering E.
		if (E >= E1 && E <= E2)
			throw new DataException("Covariances between " + E1 + " and " + E2 + " eV are derived from other reactions (" + getRepresentation() + ")");
		return Double.NaN;
	}
}
