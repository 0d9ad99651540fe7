/*
 * Checks group averaging of a cross section against a weighting spectrum, and that group bounds
 * must ascend; linLin builds the lin-lin tabulated functions that the tests feed to the producer.
 */
package janus.format.endf.data.weighting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class WeightedCrossSectionProducerTest {

	/**
	 * One interpolation range covers all points with law 2, so the values are joined linearly
	 * between the given x.
	 */
	private static ENDF_Tabulated1 linLin(double[] x, double[] y) {
		ENDF_TAB1 tab1 = new ENDF_TAB1(new ENDF_CONT(BigDecimal.ZERO, BigDecimal.ZERO, 0, 0, 1, x.length));
		tab1.addInterpolationRange(x.length, 2);
		for (int i = 0; i < x.length; i++)
			tab1.addData(x[i], y[i]);
		return new ENDF_Tabulated1(Variable.E, tab1);
	}

	/**
	 * sigma(E) = E on [1, 3] eV weighted by a constant spectrum over the groups [1, 2] and [2, 3]:
	 * the group averages are the means of E, 1.5 and 2.5 barns.
	 */
	@Test
	public void groupAverageWithConstantSpectrum() throws Exception {
		ENDF_Tabulated1 crossSection = linLin(new double[] { 1, 3 }, new double[] { 1, 3 });
		// The constant 2 cancels in the weighted mean: over [1, 2] the integral of 2E is 3 and the
		// integral of 2 is 2, giving 1.5; over [2, 3] it is 5 / 2 = 2.5.
		ENDF_Spectrum spectrum = new ENDF_Spectrum("Constant", linLin(new double[] { 1, 3 }, new double[] { 2, 2 }));
		GroupSet groups = new GroupSet("2 groups", new double[] { 1, 2, 3 });

		HistogramFunction result = WeightedCrossSectionProducer.weigth(crossSection, spectrum, groups, Variable.E, Variable.E, 1e-8, null);

		assertArrayEquals(new double[] { 1, 2, 3 }, result.getXBounds(), 0);
		assertArrayEquals(new double[] { 1.5, 2.5 }, result.getYValues(), 1e-6);
	}

	@Test
	public void groupBoundsMustAscend() {
		try {
			// The bounds 1, 3, 2 go down between the last two, so the constructor must throw.
			new GroupSet("bad", new double[] { 1, 3, 2 });
			fail();
		} catch (BadGroupException e) {
			// expected
		}
	}
}
