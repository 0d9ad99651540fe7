/*
 * Turns the discrete beta lines of a decay into continuous spectra and into the fraction of
 * particles above each energy. getBetaLines converts the ENDF values to doubles once. The compute
 * methods then evaluate shape for each line, normalize it by a numerical integral over ]0, E0[ and
 * weight it by the line's intensity. shape combines phase space, the shape factor and fermi, which
 * works in logarithms through lnGammaModulus2 so that intermediate terms don't overflow. All
 * methods are static and keep no state.
 */
package janus.format.endf.data.decay.btspec;

import janus.format.endf.data.decay.DecayConstants;
import janus.format.endf.data.decay.DecayDiscreteSpectrum;
import janus.format.endf.data.decay.DecayLine;
import janus.math.bd.BigDecimal;

/**
 * Continuous beta spectra computed from the discrete beta lines of a decay (as the BTSPEC code
 * does). The spectrum of a transition of end-point kinetic energy E0 is
 * N(T) = F(Z', W) p W (W0 - W)^2 S(p, q), W = 1 + T/mc^2 being the total energy and p the
 * momentum of the beta particle (in mc^2 and mc units), q = W0 - W the one of the neutrino,
 * F the Fermi function of the daughter nucleus (charge Z+1 for beta-, -(Z-1) for beta+, radius
 * 1.2 A^(1/3) fm) and S the shape factor of the type of transition: 1 for allowed transitions,
 * p^2 + q^2 for first-forbidden unique ones, p^4 + 10/3 p^2 q^2 + q^4 for second-forbidden
 * unique ones. Each line is normalized to its intensity.
 */
public class BtSpec {
	/** Electron mass (eV) */
	private static final double MC2 = 510998.95;
	private static final double ALPHA = 1. / 137.035999;
	/** Reduced Compton wavelength of the electron (fm) */
	private static final double COMPTON_FM = 386.15927;
	/** Number of steps of the integrations */
	private static final int NB_STEPS = 400;
	/**
	 * Coefficients of the series summed in lnGammaModulus2. They go together with the 7.5 offset
	 * used there, so neither can be changed alone.
	 */
	private static final double[] LANCZOS = { 0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313, -176.61502916214059,
			12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6, 1.5056327351493116e-7 };

	private BtSpec() {
	}

	/**
	 * True for a beta- (STYP 1) or beta+ (STYP 2) spectrum having a line of positive energy and
	 * intensity.
	 */
	public static boolean canCompute(DecayDiscreteSpectrum discreteSpectrum) {
		int styp = discreteSpectrum.getDecayRadiationType();
		if (styp != DecayConstants.RTYP.BETA_MINUS && styp != DecayConstants.RTYP.BETA_PLUS)
			return false;
		BetaLines lines = getBetaLines(discreteSpectrum);
		for (int i = 0; i < lines.getLinesCount(); i++) {
			if (lines.getBetaEnergy(i) > 0 && lines.getBetaIntensity(i) > 0)
				return true;
		}
		return false;
	}

	/**
	 * The lines of the spectrum, their intensities multiplied by its normalization factor.
	 */
	public static BetaLines getBetaLines(DecayDiscreteSpectrum discreteSpectrum) {
		DecayLine[] decayLines = discreteSpectrum.getDecayLines();
		// A missing normalization factor counts as 1, and a missing energy or intensity counts as
		// 0, so such lines are later skipped by the compute methods.
		double FD = toDouble(discreteSpectrum.getNormalizationFactor(), 1.);
		BetaLine[] lines = new BetaLine[decayLines.length];
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new BetaLine(toDouble(decayLines[i].getER(), 0.), FD * toDouble(decayLines[i].getRI(), 0.), FD * toDouble(decayLines[i].getRIS(), 0.),
					decayLines[i].getTYPE());
		}
		return new BetaLines(discreteSpectrum.getDecayRadiationType(), lines);
	}

	private static double toDouble(BigDecimal value, double whenNull) {
		return value == null ? whenNull : value.doubleValue();
	}

	/**
	 * For each energy, the fraction of the beta particles emitted above it.
	 */
	public static double[] computeIntensityIntegrals(BetaLines lines, int styp, int z, int a, double[] energies) {
		double[] result = new double[energies.length];
		double total = 0.;
		for (int i = 0; i < lines.getLinesCount(); i++) {
			double intensity = lines.getBetaIntensity(i);
			double E0 = lines.getBetaEnergy(i);
			// Lines with a zero, negative or NaN energy or intensity add nothing, neither to the
			// result nor to the total.
			if (!(intensity > 0 && E0 > 0))
				continue;
			total += intensity;
			int type = lines.getLines()[i].getType();
			double norm = integrate(styp, z, a, E0, type, 0., E0);
			for (int j = 0; j < energies.length; j++) {
				double fraction;
				// At or below zero, all of a line lies above the energy; at or above E0, none of
				// it does. In between, the fraction is the integral from the energy to E0 divided
				// by the integral from 0 to E0.
				if (energies[j] <= 0)
					fraction = 1.;
				else if (energies[j] >= E0)
					fraction = 0.;
				else
					fraction = integrate(styp, z, a, E0, type, energies[j], E0) / norm;
				result[j] += intensity * fraction;
			}
		}
		for (int j = 0; j < result.length; j++)
			result[j] = total > 0 ? result[j] / total : 0.;
		return result;
	}

	/**
	 * The spectrum of the line i (particles per eV per decay) at each energy.
	 */
	public static double[] computeLineSpectrum(BetaLines lines, int i, int styp, int z, int a, double[] energies) {
		double[] result = new double[energies.length];
		double intensity = lines.getBetaIntensity(i);
		double E0 = lines.getBetaEnergy(i);
		// An invalid line gives an all-zero array, so computeSpectrum can add it without checks.
		if (!(intensity > 0 && E0 > 0))
			return result;
		int type = lines.getLines()[i].getType();
		double norm = integrate(styp, z, a, E0, type, 0., E0);
		for (int j = 0; j < energies.length; j++)
			result[j] = intensity * shape(styp, z, a, E0, type, energies[j]) / norm;
		return result;
	}

	/**
	 * The sum of the spectra of the lines (particles per eV per decay) at each energy.
	 */
	public static double[] computeSpectrum(BetaLines lines, int styp, int z, int a, double[] energies) {
		double[] result = new double[energies.length];
		for (int i = 0; i < lines.getLinesCount(); i++) {
			double[] line = computeLineSpectrum(lines, i, styp, z, a, energies);
			for (int j = 0; j < result.length; j++)
				result[j] += line[j];
		}
		return result;
	}

	/**
	 * Midpoint rule, which never takes the ends (where p may be 0).
	 */
	private static double integrate(int styp, int z, int a, double E0, int type, double from, double to) {
		// With 400 steps and E0 = 1 MeV, h is 2500 eV and the samples are 1250, 3750 and so on up
		// to 998750 eV. So 0 and E0, where p or q vanish, are never sampled.
		double h = (to - from) / NB_STEPS;
		double sum = 0.;
		for (int k = 0; k < NB_STEPS; k++)
			sum += shape(styp, z, a, E0, type, from + (k + 0.5) * h);
		return sum * h;
	}

	/**
	 * N(T), not normalized; 0 outside ]0, E0[.
	 */
	static double shape(int styp, int z, int a, double E0, int type, double T) {
		// The negated test also returns 0 for a NaN T.
		if (!(T > 0 && T < E0))
			return 0.;
		double W = 1. + T / MC2;
		double W0 = 1. + E0 / MC2;
		double p = Math.sqrt(W * W - 1.);
		double q = W0 - W;
		double S;
		switch (type) {
		case DecayConstants.TYPE.FIRST_FORBIDDEN_UNIQUE:
			S = p * p + q * q;
			break;
		case DecayConstants.TYPE.SECOND_FORBIDDEN_UNIQUE:
			S = p * p * p * p + 10. / 3. * p * p * q * q + q * q * q * q;
			break;
		default:
			S = 1.;
			break;
		}
		// For beta+ the daughter charge is negative, so alpha Z and eta turn negative and exp(pi
		// eta) lowers F.
		int daughterZ = (styp == DecayConstants.RTYP.BETA_PLUS) ? -(z - 1) : z + 1;
		return fermi(daughterZ, a, W, p) * p * W * q * q * S;
	}

	/**
	 * F(Z, W) = 2 (1 + g) (2 p R)^(2g - 2) exp(pi eta) |Gamma(g + i eta)|^2 / Gamma(2g + 1)^2, with
	 * g = sqrt(1 - (alpha Z)^2) and eta = alpha Z W / p.
	 */
	static double fermi(int Z, int A, double W, double p) {
		double aZ = ALPHA * Z;
		double g = Math.sqrt(1. - aZ * aZ);
		double eta = aZ * W / p;
		// The radius 1.2 A^(1/3) fm is divided by COMPTON_FM to put it in the same units as p. A
		// mass number below 1 is raised to 1.
		double R = 1.2 * Math.pow(Math.max(A, 1), 1. / 3.) / COMPTON_FM;
		// The terms are summed as logarithms so the Gamma values and exp(pi eta) don't overflow
		// before they are combined. g becomes NaN when |alpha Z| exceeds 1.
		double lnF = Math.log(2. * (1. + g)) + (2. * g - 2.) * Math.log(2. * p * R) + Math.PI * eta + lnGammaModulus2(g, eta) - lnGammaModulus2(2. * g + 1., 0.);
		return Math.exp(lnF);
	}

	/**
	 * ln |Gamma(x + i y)|^2 by the Lanczos approximation (x >= 0.5).
	 */
	static double lnGammaModulus2(double x, double y) {
		double zr = x - 1.;
		double sr = LANCZOS[0];
		double si = 0.;
		for (int i = 1; i < LANCZOS.length; i++) {
			double dr = zr + i;
			double d2 = dr * dr + y * y;
			sr += LANCZOS[i] * dr / d2;
			si -= LANCZOS[i] * y / d2;
		}
		double tr = zr + 7.5;
		double lnModT = 0.5 * Math.log(tr * tr + y * y);
		double argT = Math.atan2(y, tr);
		// Re((z + 0.5) ln t) - Re(t) + ln|s| + ln(2 pi) / 2
		double re = (zr + 0.5) * lnModT - y * argT - tr + 0.5 * Math.log(sr * sr + si * si) + 0.5 * Math.log(2. * Math.PI);
		// Doubling ln|Gamma| gives the logarithm of the squared modulus. With y = 0 this is 2 ln
		// Gamma(x), as used for the denominator in fermi.
		return 2. * re;
	}
}
