/*
 * Checks ENDF_Tabulated1 evaluation under each ENDF interpolation law, exact integrals checked
 * against midpoint sums, a repeated x that makes a jump, and the fallback of the log laws when y
 * is 0. The tab1 helper is package-visible, so other tests in this package can build tables with
 * it.
 */
package janus.format.endf.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.data.Variable;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class ENDF_Tabulated1Test {

	/**
	 * Each NBT is the 1-based index of the last point under its INT law, so {2, 3, 4, 5, 6} with
	 * INT {1..5} gives one law for each interval.
	 */
	static ENDF_TAB1 tab1(double[] x, double[] y, int[] NBT, int[] INT) {
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, NBT.length, x.length));
		for (int i = 0; i < NBT.length; i++)
			tab1.addInterpolationRange(NBT[i], INT[i]);
		for (int i = 0; i < x.length; i++)
			tab1.addData(x[i], y[i]);
		return tab1;
	}

	/** One interval per law: [1,2] histogram, [2,3] lin-lin, [3,4] lin-log, [4,5] log-lin, [5,6] log-log */
	private static final ENDF_Tabulated1 ALL_LAWS = new ENDF_Tabulated1(Variable.E, tab1(new double[] { 1, 2, 3, 4, 5, 6 },
			new double[] { 10, 20, 30, 40, 10, 40 }, new int[] { 2, 3, 4, 5, 6 }, new int[] { 1, 2, 3, 4, 5 }));

	@Test
	public void interpolationLawsBetweenPoints() {
		// A histogram keeps the left value, 10, over all of [1, 2).
		assertEquals(10., ALL_LAWS.getY(1.5), 1e-12);
		assertEquals(25., ALL_LAWS.getY(2.5), 1e-12);
		// Lin-log: y is linear in ln x between (3, 30) and (4, 40).
		assertEquals(30. + 10. * Math.log(3.5 / 3.) / Math.log(4. / 3.), ALL_LAWS.getY(3.5), 1e-12);
		// Log-lin: ln y is linear in x, so halfway between 40 and 10 it is sqrt(400) = 20.
		assertEquals(20., ALL_LAWS.getY(4.5), 1e-12);
		// Log-log: y = 10 (x / 5)^k with k = ln(40/10) / ln(6/5).
		assertEquals(10. * Math.pow(5.5 / 5., Math.log(4.) / Math.log(1.2)), ALL_LAWS.getY(5.5), 1e-9);
		// at the points, and out of the tabulated range
		assertEquals(20., ALL_LAWS.getY(2.), 0);
		assertEquals(40., ALL_LAWS.getY(6.), 0);
		assertTrue(Double.isNaN(ALL_LAWS.getY(0.5)));
		assertTrue(Double.isNaN(ALL_LAWS.getY(6.5)));
	}

	@Test
	public void exactIntegralOfEachLaw() {
		// midpoint sums of the values over the whole range and over a part of it
		double[][] ranges = { { 1., 6. }, { 1.25, 5.75 } };
		for (int r = 0; r < ranges.length; r++) {
			double a = ranges[r][0];
			double b = ranges[r][1];
			int n = 200000;
			double h = (b - a) / n;
			double sum = 0.;
			for (int i = 0; i < n; i++)
				sum += ALL_LAWS.getY(a + (i + 0.5) * h) * h;
			// the jump of the histogram at 2 may fall inside a step: 10 h at most
			assertEquals(sum, ALL_LAWS.getIntegral(new DoubleRange(a, b), 0.), 10 * h);
		}
		// A range starting below the first point gives NaN rather than a partial integral.
		assertTrue(Double.isNaN(ALL_LAWS.getIntegral(new DoubleRange(0., 2.), 0.)));
	}

	@Test
	public void discontinuityTakesTheRightValue() {
		// x = 2 appears twice, with y 1 then 5, under a single lin-lin range (NBT = 4).
		ENDF_Tabulated1 f = new ENDF_Tabulated1(Variable.E, tab1(new double[] { 1, 2, 2, 3 }, new double[] { 1, 1, 5, 5 }, new int[] { 4 },
				new int[] { 2 }));
		assertEquals(1., f.getY(1.999), 1e-12);
		assertEquals(5., f.getY(2.), 0);
		// 1 * 1 on [1, 2] plus 5 * 1 on [2, 3] = 6.
		assertEquals(1. + 5., f.getIntegral(new DoubleRange(1., 3.), 0.), 1e-12);
	}

	@Test
	public void logLawsFallBackToLinearOnZero() {
		// y is 0 at the first point: log-log can't be used
		ENDF_Tabulated1 f = new ENDF_Tabulated1(Variable.E, tab1(new double[] { 1, 3 }, new double[] { 0, 4 }, new int[] { 2 }, new int[] { 5 }));
		// With the lin-lin fallback, y(2) is halfway between 0 and 4, and the integral is (0 + 4)
		// / 2 * 2 = 4.
		assertEquals(2., f.getY(2.), 1e-12);
		assertEquals(4., f.getIntegral(new DoubleRange(1., 3.), 0.), 1e-12);
	}
}
