package janus.format.endf.data.energyangledistrib;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Polynomial;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.data.LegendreBase;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

/**
 * Angular distributions p(E, mu) of the MF6 laws 2 and 5, built from their TAB2 of LIST records
 * (one per incident energy E, in the C2 of the LIST): Legendre coefficients or tabulated pairs
 * (mu, p).
 */
class AngularTables {
	private AngularTables() {
	}

	/**
	 * A TAB2 with the interpolation of tab2list, for the records given.
	 */
	private static ENDF_TAB2 newTAB2(ENDF_TAB2 tab2list) {
		int[] NBT = tab2list.getNBT();
		int[] INT = tab2list.getINT();
		ENDF_TAB2 result = new ENDF_TAB2(new ENDF_CONT(tab2list.getC1(), tab2list.getC2(), tab2list.getL1(), tab2list.getL2(), NBT.length,
				tab2list.getDistributions().length));
		for (int i = 0; i < NBT.length; i++)
			result.addInterpolationRange(NBT[i], INT[i]);
		return result;
	}

	/**
	 * p(E, mu) = sum (2l+1)/2 al Pl(mu).
	 * @param a0IsOne the lists give a1, a2..., a0 being 1; else a0, a1...
	 * @param nbCoefficients number of values of each list that are coefficients, all of them when
	 * 0 or less
	 */
	static Function legendre(ENDF_TAB2 tab2list, boolean a0IsOne, int nbCoefficients) throws ENDF_Exception {
		ENDF_TAB2 series = newTAB2(tab2list);
		for (int i = 0; i < tab2list.getDistributions().length; i++) {
			ENDF_LIST list = (ENDF_LIST) tab2list.getDistributions()[i];
			BigDecimal[] values = list.getDataBD();
			int n = nbCoefficients > 0 ? Math.min(nbCoefficients, values.length) : values.length;
			int first = a0IsOne ? 1 : 0;
			BigDecimal[] coeffs = new BigDecimal[n + first];
			if (a0IsOne)
				coeffs[0] = BigDecimal.ONE;
			System.arraycopy(values, 0, coeffs, first, n);
			for (int l = 0; l < coeffs.length; l++)
				coeffs[l] = new BigDecimal(Integer.toString(l) + ".5").multiply(coeffs[l]);
			series.addDistribution(new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, list.getC2(), 0, 0, coeffs.length, 0), coeffs));
		}
		series.check();
		return new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, series, new Class[] { ENDF_Polynomial.class }, new Object[] {
				LegendreBase.INSTANCE, new DoubleRange(-1., 1.) });
	}

	/**
	 * p(E, mu) tabulated by the pairs (mu, p) of the lists, interpolated along mu with the law.
	 */
	static Function tabulated(ENDF_TAB2 tab2list, int law) throws ENDF_Exception {
		ENDF_TAB2 tab2tab1 = newTAB2(tab2list);
		for (int i = 0; i < tab2list.getDistributions().length; i++) {
			ENDF_LIST list = (ENDF_LIST) tab2list.getDistributions()[i];
			double[] values = list.getData();
			int NP = values.length / 2;
			ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, list.getC2(), 0, 0, 1, NP));
			tab1.addInterpolationRange(NP, law);
			for (int j = 0; j < NP; j++)
				tab1.addData(values[2 * j], values[2 * j + 1]);
			tab1.check();
			tab2tab1.addDistribution(tab1);
		}
		tab2tab1.check();
		return new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2tab1, new Class[] { ENDF_Tabulated1.class }, new Object[0]);
	}
}
