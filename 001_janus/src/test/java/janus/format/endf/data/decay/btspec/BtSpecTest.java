/*
 * Checks BtSpec beta spectra on two lines of Cs-137 mass and charge: the midpoint integral of
 * computeSpectrum equals the total line intensity, and computeIntensityIntegrals gives the
 * fraction of intensity above each energy. It also checks fermi against the non-relativistic
 * closed form for a light nucleus.
 */
package janus.format.endf.data.decay.btspec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BtSpecTest {
	private static final int Z = 55;
	private static final int A = 137;

	/** An allowed line of 1 MeV (70 %) and a first-forbidden unique line of 2 MeV (30 %) */
	private static final BetaLines LINES = new BetaLines(1, new BetaLine[] { new BetaLine(1e6, 0.7, 0., 1), new BetaLine(2e6, 0.3, 0., 2) });

	/**
	 * Midpoint sum over n = 20000 steps of the spectrum taken on the step centres.
	 */
	private static double spectrumIntegral(double from, double to) {
		int n = 20000;
		double h = (to - from) / n;
		double[] e = new double[n];
		for (int i = 0; i < n; i++)
			e[i] = from + (i + 0.5) * h;
		double[] spectrum = BtSpec.computeSpectrum(LINES, 1, Z, A, e);
		double sum = 0.;
		for (int i = 0; i < n; i++)
			sum += spectrum[i] * h;
		return sum;
	}

	@Test
	public void spectrumHoldsTheIntensities() {
		// 0.7 + 0.3 = 1, and 2e6 is the highest endpoint, so the whole spectrum is covered.
		assertEquals(1.0, spectrumIntegral(0., 2e6), 1e-4);
	}

	@Test
	public void intensityIntegralsAreTheFractionsAboveEachEnergy() {
		double[] fractions = BtSpec.computeIntensityIntegrals(LINES, 1, Z, A, new double[] { 0., 5e5, 1e6, 2e6 });
		assertEquals(1., fractions[0], 0);
		assertEquals(spectrumIntegral(5e5, 2e6), fractions[1], 1e-4);
		// Above 1 MeV only part of the 2 MeV line remains, so the fraction lies strictly between 0
		// and its intensity, 0.3.
		assertTrue(fractions[2] > 0 && fractions[2] < 0.3);
		// Nothing is emitted above the highest endpoint, 2e6.
		assertEquals(0., fractions[3], 0);
	}

	/**
	 * For a light daughter the Fermi function is close to its non-relativistic form
	 * 2 pi eta / (1 - exp(-2 pi eta)), eta = alpha Z W / p.
	 */
	@Test
	public void fermiFunctionOfALightNucleus() {
		// W is the total electron energy in units of the electron mass (510998.95 eV), and p =
		// sqrt(W^2 - 1).
		double W = 1. + 1e6 / 510998.95;
		double p = Math.sqrt(W * W - 1.);
		// The reference value is computed with Z = 1 and alpha = 1 / 137.036.
		double twoPiEta = 2. * Math.PI * W / p / 137.036;
		assertEquals(twoPiEta / (1. - Math.exp(-twoPiEta)), BtSpec.fermi(1, 3, W, p), 2e-3);
	}
}
