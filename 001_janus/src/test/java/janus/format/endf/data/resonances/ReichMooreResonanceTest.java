/*
 * Checks that a Reich-Moore resonance with a negative fission width counts that width by its
 * magnitude, both in its table cells and in the cross section it derives from them.
 */
package janus.format.endf.data.resonances;

import static org.junit.Assert.assertEquals;

import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;

import org.junit.Test;

public class ReichMooreResonanceTest {

	/**
	 * The signs of GFA and GFB are those of the width amplitudes: the widths are their magnitudes.
	 */
	@Test
	public void negativeFissionWidthsAddByMagnitude() throws Exception {
		// Six values, one resonance: cells[4] must be 3e-6 + 0.035 + 0.1 + 0.02 = 0.155003 and
		// cells[7] must be 0.1 + 0.02 = 0.12, which a signed sum using -0.1 would miss.
		BigDecimal[] data = { new BigDecimal("0.29"), new BigDecimal("3"), new BigDecimal("3e-6"),
			new BigDecimal("0.035"), new BigDecimal("-0.1"), new BigDecimal("0.02") };
		ReichMooreLValueSet lValueSet = new ReichMooreLValueSet(new ENDF_LIST(
			new ENDF_CONT(new BigDecimal("233.0248"), new BigDecimal("0.9"), 0, 0, 6, 1), data));
		ReichMooreResonance resonance = new ReichMooreResonance(new Spin(7), lValueSet, lValueSet.getResonancesParams()[0]);
		Object[] cells = resonance.getCells(0.);
		assertEquals(0.155003, ((BigDecimal) cells[4]).doubleValue(), 1e-12);
		assertEquals(0.12, ((BigDecimal) cells[7]).doubleValue(), 1e-12);
		double g = 7. / 16.;
		double A = 233.0248;
		// The expected value divides by the total width 0.155003, so it also fails if the sign of
		// -0.1 is kept.
		assertEquals(2.603909e6 / 0.29 * ((1 + A) / A) * ((1 + A) / A) * g * 3e-6 / 0.155003, resonance.getSigma(0.), 1e-9);
	}
}
