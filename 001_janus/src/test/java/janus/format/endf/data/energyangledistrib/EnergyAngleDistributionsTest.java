/*
 * Builds one-distribution TAB2 records and evaluates the energy-angle functions built from them: a
 * Kalbach-Mann function is integrated over mu and must give the f0 interpolated at E', and a
 * discrete two-body Legendre function is checked at one mu. The getY helper fills the Parameters
 * from the function's own variables, leaving out E' for functions that don't have it.
 */
package janus.format.endf.data.energyangledistrib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Function;
import janus.data.Parameters;
import janus.data.Variable;
import janus.database.DataTypeId;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class EnergyAngleDistributionsTest {

	/**
	 * A TAB2 (L1, L2 given) of one LIST at the incident energy E.
	 */
	private static ENDF_TAB2 tab2(int L1, int L2, double E, int listL1, int listL2, int listN2, double[] values) {
		// NR = 1 and NZ = 1; the single range (1, 2) is lin-lin.
		ENDF_TAB2 tab2 = new ENDF_TAB2(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, L1, L2, 1, 1));
		tab2.addInterpolationRange(1, 2);
		BigDecimal[] data = new BigDecimal[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = new BigDecimal(Double.toString(values[i]));
		tab2.addDistribution(new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, new BigDecimal(Double.toString(E)), listL1, listL2, values.length, listN2),
				data));
		return tab2;
	}

	private static double getY(Function f, double E, double ePrime, double mu) {
		Parameters p = new Parameters(f.getVariables());
		p.setValue(Variable.E, E);
		// A NaN ePrime means the function has no E' variable, so that value is not set.
		if (!Double.isNaN(ePrime))
			p.setValue(Variable.E_PRIME, ePrime);
		p.setValue(Variable.MU, mu);
		return f.getY(p);
	}

	/**
	 * Whatever the slope a, the Kalbach-Mann distribution integrates over mu to f0.
	 */
	@Test
	public void kalbachMannNormalizedOverMu() throws Exception {
		// E=10 MeV, NA=1: (E', f0, r) at 0.1 and 1 MeV, a from the systematics
		ENDF_TAB2 tab2 = tab2(2, 2, 1e7, 0, 1, 2, new double[] { 1e5, 1e-6, 0.3, 1e6, 5e-7, 0.5 });
		KalbachMannFunction f = new KalbachMannFunction(new ENDF_FilterContext(), 26056, new BigDecimal("55.454"), new BigDecimal("1"),
				new BigDecimal("1"), tab2, 16, DataTypeId.INTER_NEUTRON);
		int n = 2000;
		double sum = 0.;
		for (int i = 0; i < n; i++)
			sum += getY(f, 1e7, 5e5, -1. + (i + 0.5) * 2. / n) * 2. / n;
		// Lin-lin f0 at E' = 5e5: 1e-6 + (-5e-7) * 4e5 / 9e5, about 7.78e-7, checked to one part
		// in a million.
		double f0 = 1e-6 + (5e-7 - 1e-6) * 4e5 / 9e5;
		assertEquals(f0, sum, f0 * 1e-6);
		// precompound emission is forward peaked
		assertTrue(getY(f, 1e7, 5e5, 1.) > getY(f, 1e7, 5e5, -1.));
	}

	/**
	 * LAW=2, LANG=0: the LIST gives a1..aNL, a0 being 1.
	 */
	@Test
	public void discreteTwoBodyLegendre() throws Exception {
		DiscreteTwoBodyScattering d = new DiscreteTwoBodyScattering(2, 1, tab2(0, 0, 1e6, 0, 0, 1, new double[] { 0.2 }));
		// 0.5 * (1 + 3 * 0.2 * mu) at mu = 0.5 gives 0.5 + 0.15 = 0.65.
		assertEquals(0.5 + 1.5 * 0.2 * 0.5, getY(d.getFunction(), 1e6, Double.NaN, 0.5), 1e-12);
	}
}
