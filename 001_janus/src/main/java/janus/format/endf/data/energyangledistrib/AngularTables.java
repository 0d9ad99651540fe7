/*
 * Converts the TAB2 of LIST records used by MF6 laws 2 and 5 into a TAB2 of TAB1 records, then
 * wraps it as an ENDF_Tabulated2 of E and mu. The outer interpolation ranges and header values are
 * copied unchanged; only the inner tables are rebuilt.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.Function;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;

/**
 * Angular distributions p(E, mu) of the MF6 laws 2 and 5, built from their TAB2 of LIST records
 * (one per incident energy E, in the C2 of the LIST) of tabulated pairs (mu, p); the Legendre
 * coefficients are read by LegendreBase.series.
 */
class AngularTables {
	private AngularTables() {
	}

	/**
	 * p(E, mu) tabulated by the pairs (mu, p) of the lists, interpolated along mu with the law.
	 */
	static Function tabulated(ENDF_TAB2 tab2list, int law) throws ENDF_Exception {
		int[] NBT = tab2list.getNBT();
		int[] INT = tab2list.getINT();
		// The new header keeps C1, C2, L1 and L2, with NR set to the number of ranges and NZ to
		// the number of incident energies, so it matches the ranges and distributions added below.
		ENDF_TAB2 tab2tab1 = new ENDF_TAB2(new ENDF_CONT(tab2list.getC1(), tab2list.getC2(), tab2list.getL1(), tab2list.getL2(), NBT.length,
				tab2list.getDistributions().length));
		for (int i = 0; i < NBT.length; i++)
			tab2tab1.addInterpolationRange(NBT[i], INT[i]);
		for (int i = 0; i < tab2list.getDistributions().length; i++) {
			ENDF_LIST list = (ENDF_LIST) tab2list.getDistributions()[i];
			double[] values = list.getData();
			// Pairs (mu, p) are stored flat, so an odd trailing value is dropped by the integer
			// division; for example, 7 values give 3 points.
			int NP = values.length / 2;
			// The incident energy moves from C2 of the LIST to C2 of the TAB1, and a single
			// interpolation range covers all NP points with the given law.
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
