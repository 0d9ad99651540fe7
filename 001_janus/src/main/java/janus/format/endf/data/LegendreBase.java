/*
 * Provides the Legendre polynomials as a PolynomialBase and builds angular distributions from TAB2
 * records of Legendre coefficients. PolynomialBase.evaluate and integrate call values and
 * primitives. series rewrites each LIST into one of weighted coefficients and gives the rebuilt
 * TAB2 to ENDF_Tabulated2, with this base over [-1, 1]. Only INSTANCE exists, and readResolve
 * returns it after deserialization.
 */
package janus.format.endf.data;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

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
		// Returns P0 to Pn; n=0 gives just {1}. Example: x=0.5 gives P2 = (3*0.5*0.5 - 1)/2 =
		// -0.125.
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
		// P(n+1) is computed because the primitive of Pn needs it. For k of 1 or more, these
		// primitives are 0 at both -1 and 1, so every Pk past P0 integrates to 0 over [-1, 1].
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

	/**
	 * p(E, mu) = sum (2l+1)/2 al Pl(mu) from a TAB2 of LISTs of coefficients (one per incident
	 * energy E, in the C2 of the LIST), interpolated between energies with the laws of the TAB2.
	 * @param a0IsOne the lists give a1, a2..., a0 being 1; else a0, a1...
	 * @param nbCoefficients number of values of each list that are coefficients, all of them when
	 * 0 or less
	 */
	public static Function series(ENDF_TAB2 tab2list, boolean a0IsOne, int nbCoefficients) throws ENDF_Exception {
		int[] NBT = tab2list.getNBT();
		int[] INT = tab2list.getINT();
		// The rebuilt TAB2 keeps C1, C2, L1, L2 and the interpolation ranges of the source.
		ENDF_TAB2 series = new ENDF_TAB2(new ENDF_CONT(tab2list.getC1(), tab2list.getC2(), tab2list.getL1(), tab2list.getL2(), NBT.length,
				tab2list.getDistributions().length));
		for (int i = 0; i < NBT.length; i++)
			series.addInterpolationRange(NBT[i], INT[i]);
		for (int i = 0; i < tab2list.getDistributions().length; i++) {
			// Every distribution must be a LIST; any other record makes the cast throw
			// ClassCastException.
			ENDF_LIST list = (ENDF_LIST) tab2list.getDistributions()[i];
			BigDecimal[] values = list.getDataBD();
			// Example: a list of 10 values with nbCoefficients 4 keeps the first 4.
			int n = nbCoefficients > 0 ? Math.min(nbCoefficients, values.length) : values.length;
			int first = a0IsOne ? 1 : 0;
			BigDecimal[] coeffs = new BigDecimal[n + first];
			if (a0IsOne)
				coeffs[0] = BigDecimal.ONE;
			System.arraycopy(values, 0, coeffs, first, n);
			for (int l = 0; l < coeffs.length; l++)
				coeffs[l] = new BigDecimal(Integer.toString(l) + ".5").multiply(coeffs[l]);
			// The incident energy goes in C2, where ENDF_Tabulated2 reads the record's value of E.
			series.addDistribution(new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, list.getC2(), 0, 0, coeffs.length, 0), coeffs));
		}
		series.check();
		// There is a single class, so every record must be a LIST; the specific parameters are the
		// base and its range of mu.
		return new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, series, new Class[] { ENDF_Polynomial.class }, new Object[] {
				INSTANCE, new DoubleRange(-1., 1.) });
	}

	protected Object readResolve() {
		return INSTANCE;
	}
}
