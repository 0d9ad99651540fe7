/*
 * A singleton base that gives, for degree n at x, the n+1 term values, the n+1 term primitives and
 * the display names of the terms.
 */
package janus.format.endf.data;

/**
 * The canonical base 1, x, x^2, ... of the polynomials.
 */
public class CanonicalBase extends PolynomialBase {
	public static final long serialVersionUID = 5350643909130537284L;

	public static final CanonicalBase INSTANCE = new CanonicalBase();

	private CanonicalBase() {
	}

	public double[] values(int n, double x) {
		// n=2, x=3 gives [1, 3, 9].
		double[] result = new double[n + 1];
		double power = 1.;
		for (int k = 0; k <= n; k++) {
			result[k] = power;
			power *= x;
		}
		return result;
	}

	/**
	 * x^(k+1)/(k+1)
	 */
	public double[] primitives(int n, double x) {
		double[] result = new double[n + 1];
		// n=1, x=2 gives 2/1 and 4/2, so [2, 2]. Each primitive is 0 at x=0.
		double power = x;
		for (int k = 0; k <= n; k++) {
			result[k] = power / (k + 1);
			power *= x;
		}
		return result;
	}

	public String getTermName(int k, String variableSymbol) {
		switch (k) {
		case 0:
			// The constant term has no name, so it shows as a bare coefficient.
			return "";
		case 1:
			return variableSymbol;
		default:
			return variableSymbol + "^" + k;
		}
	}

	protected Object readResolve() {
		// Deserialization returns the shared instance.
		return INSTANCE;
	}
}
