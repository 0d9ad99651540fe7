/*
 * Checks HistogramFunction, a step function of E built from bin bounds and one value per bin. The
 * tests cover point values at and beyond the bounds, integrals over part of the bins, and which
 * bounds count as discontinuities.
 */
package janus.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.math.DoubleRange;

import org.junit.Test;

public class HistogramFunctionTest {

	/**
	 * Three bounds make two bins, [1, 2[ worth 10 and [2, 4] worth 20, so there is always one more
	 * bound than there are values.
	 */
	private final HistogramFunction h = new HistogramFunction(Variable.E,
		new double[] { 1, 2, 4 }, new double[] { 10, 20 });

	@Test
	public void valueBetweenBoundsIsTheValueOfTheBin() {
		assertEquals(10, h.getY(1.5), 0);
		// A bound shared by two bins belongs to the upper bin, so E = 2 reads 20 and not 10.
		assertEquals(20, h.getY(2), 0);
		// The last bound belongs to the last bin
		assertEquals(20, h.getY(4), 0);
		// Any E outside [1, 4], on either side, gives NaN rather than an error or zero.
		assertTrue(Double.isNaN(h.getY(4.5)));
		assertTrue(Double.isNaN(h.getY(0.5)));
	}

	@Test
	public void integralSumsTheOverlapsOfTheBins() {
		// [1.5, 3] covers 0.5 of the first bin and 1 of the second, giving 0.5*10 + 1*20 = 25. A
		// range starting at 0 reaches below the first bound, so the integral is NaN.
		assertEquals(0.5 * 10 + 1 * 20, h.getIntegral(new DoubleRange(1.5, 3), 1e-6), 1e-12);
		assertTrue(Double.isNaN(h.getIntegral(new DoubleRange(0, 3), 1e-6)));
	}

	@Test
	public void innerBoundsAreDiscontinuities() {
		// Only the inner bound 2 is reported; the outer bounds 1 and 4 never are. The range [2.5,
		// 4] excludes 2, so the result is an empty array. The first argument is null here.
		assertArrayEquals(new double[] { 2 }, h.getDiscontinuities(null, DoubleRange.INFINITY), 0);
		assertArrayEquals(new double[0], h.getDiscontinuities(null, new DoubleRange(2.5, 4)), 0);
	}
}
