/*
 * Abstract base of expansions: subclasses supply values, primitives, term names and readResolve,
 * and evaluate and integrate combine coefficient arrays with them. Coefficient k pairs with
 * function k, so the array length fixes the highest order at length - 1.
 */
package janus.format.endf.data;

import java.io.Serializable;

/**
 * Base of the functions on which an {@link ENDF_Polynomial} is expanded: the polynomial is the
 * sum of coefficient k times function k of the base.
 */
public abstract class PolynomialBase implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @return the values of the functions 0 to n of the base at x
	 */
	public abstract double[] values(int n, double x);

	/**
	 * @return the values at x of primitives of the functions 0 to n of the base
	 */
	public abstract double[] primitives(int n, double x);

	/**
	 * Name of the function k of the base, for texts (e.g. "E^2" or "P2").
	 */
	public abstract String getTermName(int k, String variableSymbol);

	/**
	 * Sum of coeffs[k] times function k at x.
	 */
	public double evaluate(double[] coeffs, double x) {
		// An empty expansion is 0 and never calls values.
		if (coeffs.length == 0)
			return 0.;
		double[] v = values(coeffs.length - 1, x);
		double result = 0.;
		for (int k = 0; k < coeffs.length; k++)
			result += coeffs[k] * v[k];
		return result;
	}

	/**
	 * Integral of the expansion from a to b.
	 */
	public double integrate(double[] coeffs, double a, double b) {
		if (coeffs.length == 0)
			return 0.;
		// Only differences of primitives are used, so any constant in them cancels. Example:
		// Legendre coefficients {0.5} from -1 to 1 give 0.5 * (1 - (-1)) = 1.
		double[] pa = primitives(coeffs.length - 1, a);
		double[] pb = primitives(coeffs.length - 1, b);
		double result = 0.;
		for (int k = 0; k < coeffs.length; k++)
			result += coeffs[k] * (pb[k] - pa[k]);
		return result;
	}

	/**
	 * The only instance of each base is kept after deserialization.
	 */
	protected abstract Object readResolve();
}
