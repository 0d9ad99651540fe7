/*
 * Checks ENDF_Polynomial sums in the Legendre and canonical bases, for their values, NaN outside
 * the range and exact integrals. It also checks ENDF_Tabulated2, which builds one inner function
 * per TAB2 distribution and interpolates between them along the incident energy. For energy
 * distributions it compares unit-base interpolation (INT 22) with plain linear interpolation (INT
 * 2).
 */
package janus.format.endf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Parameters;
import janus.data.Variable;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class ENDF_PolynomialTest {

	private static final DoubleRange MU_RANGE = new DoubleRange(-1., 1.);

	/**
	 * Numbers go through Double.toString so each BigDecimal matches the decimal literal, not the
	 * binary expansion of the double; C2 carries the incident energy E.
	 */
	private static ENDF_LIST list(double E, double[] values) {
		BigDecimal[] data = new BigDecimal[values.length];
		for (int i = 0; i < values.length; i++)
			data[i] = new BigDecimal(Double.toString(values[i]));
		return new ENDF_LIST(new ENDF_CONT(BigDecimal.ZERO, new BigDecimal(Double.toString(E)), 0, 0, values.length, 0), data);
	}

	/** f(mu) = 0.5 P0 + 1.5*0.2 P1 + 2.5*0.1 P2, whose integral over [-1, 1] is 1 */
	private static final double[] COEFFS = { 0.5, 0.3, 0.25 };

	/**
	 * Uses P0 = 1, P1 = mu and P2 = (3 mu^2 - 1) / 2 with the coefficients as given.
	 */
	private static double expected(double mu) {
		return 0.5 + 0.3 * mu + 0.25 * (3 * mu * mu - 1) / 2;
	}

	@Test
	public void legendreExpansionEvaluated() {
		ENDF_Polynomial p = new ENDF_Polynomial(Variable.MU, list(0., COEFFS), LegendreBase.INSTANCE, MU_RANGE);
		// Traced: 0.5 + 0.3 * 0.5 + 0.25 * (-0.125) = 0.61875.
		assertEquals(expected(0.5), p.getY(0.5), 1e-12);
		assertEquals(expected(-1.), p.getY(-1.), 1e-12);
		// P1 and P2 integrate to zero over [-1, 1], so the integral is 0.5 * 2 = 1.
		assertEquals(1., p.getIntegral(MU_RANGE, 0.), 1e-12);
		// 0.5 + 0.125 [mu^3 - mu] from -0.5 to 0.5
		assertEquals(0.40625, p.getIntegral(new DoubleRange(-0.5, 0.5), 0.), 1e-12);
		// 1.5 lies outside MU_RANGE, so the value is NaN rather than an extrapolation.
		assertTrue(Double.isNaN(p.getY(1.5)));
	}

	@Test
	public void canonicalPolynomial() {
		// Coefficients of the powers of E: y = 2.4 + 1e-7 E, so y(1e6) = 2.5.
		ENDF_Polynomial nu = new ENDF_Polynomial(Variable.E, new double[] { 2.4, 1e-7 }, CanonicalBase.INSTANCE, new DoubleRange(1e-5, 2e7));
		assertEquals(2.5, nu.getY(1e6), 1e-12);
		// The integral of 2.4 + 1e-7 E from 1e6 to 2e6 is 2.4e6 + 1e-7 * 1.5e12 = 2.55e6.
		assertEquals(2.4e6 + 1e-7 * (4e12 - 1e12) / 2, nu.getIntegral(new DoubleRange(1e6, 2e6), 0.), 1e-6);
	}

	/**
	 * Legendre expansions at two incident energies, interpolated linearly between them.
	 */
	@Test
	public void tabulatedLegendreExpansionsInterpolatedAlongE() throws Exception {
		// NR = 1 interpolation range and NZ = 2 distributions; the pair (2, 2) makes both lin-lin
		// in E.
		ENDF_TAB2 tab2 = new ENDF_TAB2(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		tab2.addInterpolationRange(2, 2);
		tab2.addDistribution(list(1., new double[] { 0.5 }));
		tab2.addDistribution(list(3., COEFFS));
		// Gives the class of the inner function and the extra arguments it is built with after its
		// variable and LIST.
		ENDF_Tabulated2 f = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.MU }, tab2, new Class[] { ENDF_Polynomial.class }, new Object[] {
				LegendreBase.INSTANCE, MU_RANGE });
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.MU });
		p.setValue(Variable.E, 2.);
		p.setValue(Variable.MU, 0.5);
		// E = 2 is halfway between 1 and 3, so the result is the mean of 0.5 (only a0, isotropic)
		// and 0.61875.
		assertEquals((0.5 + expected(0.5)) / 2, f.getY(p), 1e-12);
		p.setValue(Variable.E, 4.);
		// E = 4 lies above the last distribution, so the value is NaN.
		assertTrue(Double.isNaN(f.getY(p)));
	}

	/** Uniform distribution in E' on [0, width] at the incident energy E */
	private static ENDF_TAB1 uniform(double E, double width) {
		// Two lin-lin points at the height 1 / width, so the density integrates to 1.
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, new BigDecimal(Double.toString(E)), 0, 0, 1, 2));
		tab1.addInterpolationRange(2, 2);
		tab1.addData(0., 1. / width);
		tab1.addData(width, 1. / width);
		return tab1;
	}

	private static double energyDistribution(int law, double E, double EPrime) throws Exception {
		ENDF_TAB2 tab2 = new ENDF_TAB2(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, 2));
		// law is the INT used between the two incident energies, 1 and 3.
		tab2.addInterpolationRange(2, law);
		tab2.addDistribution(uniform(1., 1.));
		tab2.addDistribution(uniform(3., 3.));
		ENDF_Tabulated2 f = new ENDF_Tabulated2(new Variable[] { Variable.E, Variable.E_PRIME }, tab2, new Class[] { ENDF_Tabulated1.class },
				new Object[0]);
		Parameters p = new Parameters(new Variable[] { Variable.E, Variable.E_PRIME });
		p.setValue(Variable.E, E);
		p.setValue(Variable.E_PRIME, EPrime);
		return f.getY(p);
	}

	/**
	 * Unit base (INT 22): uniform on [0, 1] at E=1 and on [0, 3] at E=3 give uniform on [0, 2]
	 * at E=2. Plain linear (INT 2): the values at the same E' are averaged, an undefined one as 0.
	 */
	@Test
	public void unitBaseInterpolationBetweenSecondaryRanges() throws Exception {
		// With a unit base at E = 2 the width is 2 and the density 0.5 on [0, 2], so E' = 2.5 lies
		// outside it.
		assertEquals(0.5, energyDistribution(22, 2., 0.5), 1e-12);
		assertEquals(0.5, energyDistribution(22, 2., 1.5), 1e-12);
		assertTrue(Double.isNaN(energyDistribution(22, 2., 2.5)));
		// At E' = 0.5 the values are 1 (E = 1) and 1/3 (E = 3), averaged to 2/3.
		assertEquals((1. + 1. / 3) / 2, energyDistribution(2, 2., 0.5), 1e-12);
		// At E' = 1.5 the E = 1 value is undefined and taken as 0, so (0 + 1/3) / 2 = 1/6.
		assertEquals(1. / 6, energyDistribution(2, 2., 1.5), 1e-12);
	}
}
