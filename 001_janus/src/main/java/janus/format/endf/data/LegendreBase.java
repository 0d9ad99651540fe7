package janus.format.endf.data;

/**
 * The Legendre polynomials P0, P1, P2... (on [-1, 1], the cosine mu).
 */
public class LegendreBase extends PolynomialBase {
	public static final long serialVersionUID = 5350643909130537284L;

	public static final LegendreBase INSTANCE = new LegendreBase();

	private LegendreBase() {
	}

	/**
	 * By the recurrence (k+1) P(k+1) = (2k+1) x Pk - k P(k-1).
	 */
	public double[] values(int n, double x) {
		double[] result = new double[n + 1];
		result[0] = 1.;
		if (n >= 1)
			result[1] = x;
		for (int k = 1; k < n; k++)
			result[k + 1] = ((2 * k + 1) * x * result[k] - k * result[k - 1]) / (k + 1);
		return result;
	}

	/**
	 * The primitive of P0 is x, and the one of Pk is (P(k+1) - P(k-1)) / (2k+1).
	 */
	public double[] primitives(int n, double x) {
		double[] p = values(n + 1, x);
		double[] result = new double[n + 1];
		result[0] = x;
		for (int k = 1; k <= n; k++)
			result[k] = (p[k + 1] - p[k - 1]) / (2 * k + 1);
		return result;
	}

	public String getTermName(int k, String variableSymbol) {
		return "P" + k;
	}

	protected Object readResolve() {
		return INSTANCE;
	}
}
