/*
 * Reads an explicit MF33 subsection from one LIST record and answers bounds and diagonal variances
 * by indexing its flat data array according to LB. The pair layouts are read through
 * getPairsEnergies and getPairValue, the matrix layouts through getCopy and getInterval. Relative
 * forms are multiplied by xs squared to give absolute barn^2. Unknown LB values make the bounds
 * and variance methods throw DataException, while the descriptions still return text.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;
import janus.format.endf.records.ENDF_LIST;

/**
 * An explicit (NI) component of an MF33 covariance matrix: a LIST [0, 0, LT, LB, NT, NP] whose
 * flag LB tells how the values are laid out:
 * <ul>
 * <li>LB=0, 1, 2, 8: NP pairs (Ek, Fk), Fk holding on [Ek, Ek+1): absolute covariance Fk (0),
 * relative covariance Fk (1), fully correlated relative Fk*Fl (2), absolute variance only (8)</li>
 * <li>LB=3, 4: NP-LT pairs (Ek, Fk) then LT pairs (El, Fl), relative Fk*Fl</li>
 * <li>LB=5: NP energies then the relative matrix, the upper triangle row by row when LT (LS)=1</li>
 * <li>LB=6: NP row energies, then (NT-1)/NP column energies, then the relative matrix</li>
 * </ul>
 */
public class CovarianceMatrixComponentNI extends CovarianceMatrixComponent {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int LT;
	private final int LB;
	private final int NP;
	private final double[] data;

	public CovarianceMatrixComponentNI(ENDF_LIST list) {
		this.LT = list.getL1();
		this.LB = list.getL2();
		this.NP = list.getN2();
		this.data = list.getData();
	}

	public String getRepresentation() {
		return "LB=" + LB;
	}

	public String getRepresentationLong() {
		switch (LB) {
		case 0:
			return "Absolute covariances, uncorrelated intervals";
		case 1:
			return "Relative covariances, uncorrelated intervals";
		case 2:
			return "Relative covariances, fully correlated intervals";
		case 3:
			return "Relative covariances, product of two energy grids";
		case 4:
			return "Relative covariances, product of two energy grids (sum rule)";
		case 5:
			return LT == 1 ? "Relative covariance matrix, symmetric" : "Relative covariance matrix, asymmetric";
		case 6:
			return "Relative covariance matrix, rectangular";
		case 8:
			return "Absolute variances of the intervals";
		default:
			return "Unknown representation LB=" + LB;
		}
	}

	/**
	 * Energies of the pairs (E, F) from the pair first, count pairs.
	 */
	private double[] getPairsEnergies(int first, int count) {
		double[] result = new double[count];
		for (int k = 0; k < count; k++)
			result[k] = data[2 * (first + k)];
		return result;
	}

	private double getPairValue(int first, int count, double E) {
		int k = getInterval(getPairsEnergies(first, count), E);
		// Returns the value paired with the lower bound of the interval holding E. It is NaN when
		// E lies outside the grid, including when E equals the grid's last energy.
		return k < 0 ? Double.NaN : data[2 * (first + k) + 1];
	}

	private double[] getCopy(int from, int count) {
		double[] result = new double[count];
		System.arraycopy(data, from, result, 0, count);
		return result;
	}

	/**
	 * Number of column energies of an LB=6 component.
	 */
	private int getNEC() {
		// NP + NEC + (NP-1)*(NEC-1) equals NP*NEC + 1, so subtracting one and dividing by NP gives
		// NEC. For example, NP=3 and NEC=4 give a data length of 13, and (13-1)/3 = 4.
		return (data.length - 1) / NP;
	}

	public double[] getXBounds() throws DataException {
		switch (LB) {
		case 0:
		case 1:
		case 2:
		case 8:
			return getPairsEnergies(0, NP);
		case 3:
		case 4:
			return getPairsEnergies(0, NP - LT);
		case 5:
			return getCopy(0, NP);
		case 6:
			return getCopy(NP, getNEC());
		default:
			throw new DataException("Unknown covariances representation " + getRepresentation());
		}
	}

	public double[] getYBounds() throws DataException {
		switch (LB) {
		case 3:
		case 4:
			// The second grid starts at pair NP-LT and holds LT pairs. It gives the rows, while
			// the columns come from the first NP-LT pairs.
			return getPairsEnergies(NP - LT, LT);
		case 6:
			return getCopy(0, NP);
		default:
			return getXBounds();
		}
	}

	public double getVariance(double xs, double E) throws DataException {
		switch (LB) {
		case 0:
		case 8:
			return getPairValue(0, NP, E);
		case 1:
			return getPairValue(0, NP, E) * xs * xs;
		case 2: {
			double f = getPairValue(0, NP, E);
			return f * f * xs * xs;
		}
		case 3:
		case 4:
			// Multiplies the two grids' values at E. NaN from either grid makes the whole result
			// NaN.
			return getPairValue(0, NP - LT, E) * getPairValue(NP - LT, LT, E) * xs * xs;
		case 5: {
			int k = getInterval(getCopy(0, NP), E);
			if (k < 0)
				return Double.NaN;
			int index;
			if (LT == 1) {
				// upper triangle, row by row: row k begins after the rows 0..k-1
				index = NP + k * (NP - 1) - k * (k - 1) / 2;
			} else {
				// The full (NP-1)-square matrix is stored row by row, so the diagonal of row k is
				// k places past the start of that row.
				index = NP + k * (NP - 1) + k;
			}
			return data[index] * xs * xs;
		}
		case 6: {
			int NEC = getNEC();
			int kr = getInterval(getCopy(0, NP), E);
			int kc = getInterval(getCopy(NP, NEC), E);
			if (kr < 0 || kc < 0)
				return Double.NaN;
			// Reads row kr, column kc of the (NP-1) by (NEC-1) matrix, which begins after both
			// energy grids.
			return data[NP + NEC + kr * (NEC - 1) + kc] * xs * xs;
		}
		default:
			throw new DataException("Unknown covariances representation " + getRepresentation());
		}
	}
}
