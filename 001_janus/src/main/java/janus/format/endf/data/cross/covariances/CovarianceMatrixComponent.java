/*
 * Defines what every MF33 covariance component must provide, plus the interval lookup the
 * components share. A reaction pair's covariance is built by asking each component for its bounds
 * and for its variance at an energy. A component that doesn't cover the energy answers NaN, so
 * callers can tell "not covered" apart from a zero contribution.
 */
package janus.format.endf.data.cross.covariances;

import janus.data.DataException;

import java.io.Serializable;

/**
 * A component of an ENDF MF33 covariance matrix: an explicit (NI) or a derived (NC) subsection.
 * The covariance matrix of a pair of reactions is the sum of its components.
 */
public abstract class CovarianceMatrixComponent implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Short name of the representation (for example "LB=5").
	 */
	public abstract String getRepresentation();

	/**
	 * Description of the representation.
	 */
	public abstract String getRepresentationLong();

	/**
	 * Energy bounds (eV) of the columns of the component.
	 */
	public abstract double[] getXBounds() throws DataException;

	/**
	 * Energy bounds (eV) of the rows of the component.
	 */
	public abstract double[] getYBounds() throws DataException;

	/**
	 * Contribution of the component to the variance (absolute, barn^2) of the cross section at E.
	 * @param xs the cross section at E (barn), for the relative components
	 * @return NaN when the component does not cover E
	 * @throws DataException when the contribution can't be computed from this component alone
	 */
	public abstract double getVariance(double xs, double E) throws DataException;

	/**
	 * Index k of the interval [bounds[k], bounds[k+1]) holding E, or -1.
	 */
	static int getInterval(double[] bounds, double E) {
		// Intervals are half-open. With bounds {1, 10, 100}, E=10 gives 1 and E=100 gives -1.
		// Fewer than two bounds, or a NaN E, always gives -1.
		for (int k = 0; k < bounds.length - 1; k++) {
			if (E >= bounds[k] && E < bounds[k + 1])
				return k;
		}
		return -1;
	}
}
