package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;

import java.util.HashSet;
import java.util.Set;

public class RMatrixResonanceReichMoore implements Resonance {

	public static final long serialVersionUID = 5350643909130537284L;
	private final RMatrixParticlePair[] particlePairs;
	private final RMatrixSpinGroup spinGroup;
	private final RMatrixResonance res;

	public RMatrixResonanceReichMoore(RMatrixParticlePair[] particlePairs,
			RMatrixSpinGroup spinGroup, RMatrixResonance res) {
		this.particlePairs = particlePairs;
		this.spinGroup = spinGroup;
		this.res = res;
	}

	public BigDecimal getEr() {
		return res.getEr();
	}

	public Object[] getCells(double T) {

		// Cells: 0 energy, 1 I, 2 ℓ, 3 J, 4 to 3+n one width per particle pair, 4+n σ(T). A pair
		// that no channel points to keeps a null cell, and when two channels share a pair the
		// later channel's width replaces the earlier one.
		Object result[] = new Object[5 + particlePairs.length];

		result[0] = new BigDecimalValue(res.getEr(), NuclearUnit.ELECTRONVOLT);
		Set lValues = new HashSet();
		Set IValues = new HashSet();
		for (int iChannel = 0; iChannel < spinGroup.getChannels().length; iChannel++) {
			RMatrixChannel ch = spinGroup.getChannels()[iChannel];
			lValues.add(new Integer(ch.getL()));
			// Set on each pass, so with no channels cell 3 stays null.
			result[3] = spinGroup.getSpin();
			// Channel pair indices are 1-based: index 1 maps to particlePairs[0].
			int iPP = ch.getParticlePairIndex() - 1;
			if (!particlePairs[iPP].isPhotonA())
				IValues.add(particlePairs[iPP].getSpinB());
			result[4 + iPP] = new BigDecimalValue(res.getGAM()[iChannel],
					Unit.DIMENSIONLESS);
		}
		// Values are counted as distinct by equals, so three channels that all give I=1/2 still
		// leave one value; disagreeing values leave the cell null, and the ℓ cell below follows
		// the same rule.
		result[1] = (IValues.size() == 1) ? IValues.iterator().next() : null;
		result[2] = (lValues.size() == 1) ? lValues.iterator().next() : null;
		result[4 + particlePairs.length] = new DoubleValue(getSigma(T),
				NuclearUnit.BARN);

		return result;
	}

	/**
	 * Returns 0 when there is no MT=2 channel, no MT=102 channel, or the non-photon pairs disagree
	 * on spin I. Gt sums |Γ| over all channels. With several MT=2 channels, the last one wins.
	 */
	public double getSigma(double T) {
		double E0 = res.getEr().doubleValue();
		double Gt = 0.;
		double Gn = Double.NaN;
		double A = Double.NaN;
		double J = spinGroup.getSpin().doubleValue();

		Set IValues = new HashSet();
		for (int iChannel = 0; iChannel < spinGroup.getChannels().length; iChannel++) {
			RMatrixChannel ch = spinGroup.getChannels()[iChannel];
			int iPP = ch.getParticlePairIndex() - 1;
			if (!particlePairs[iPP].isPhotonA())
				IValues.add(particlePairs[iPP].getSpinB());
			Gt += Math.abs(res.getGAM()[iChannel].doubleValue());
			if (particlePairs[iPP].getMT() == 2)
				Gn = res.getGAM()[iChannel].doubleValue();
			if (particlePairs[iPP].getMT() == 102)
				A = particlePairs[iPP].getMassB().doubleValue();
		}
		Spin I = (IValues.size() == 1) ? (Spin) IValues.iterator().next() : null;

		if (Double.isNaN(Gn) || Double.isNaN(A) || I == null)
			return 0.;
		// Statistical factor, e.g. J=3/2 with I=1/2 gives (3+1)/(2·2)=1.
		double g = (2. * J + 1.) / (2. * (2. * I.doubleValue() + 1.));

		// Delta grows as the square root of |E0|·T/A; gammaPrime adds it to Gt in quadrature, so
		// at T=0 gammaPrime equals Gt.
		double Delta = 0.018566 * Math.sqrt(Math.abs(E0) * T / A);
		double gammaPrime = Math.sqrt(Gt * Gt + 1.38629436112
				* Delta * (1.38629436112 * Delta));
		// The ((1+A)/A) factor appears squared, and an E0 of 0 yields infinity.
		double result = 2.603909e6 / Math.abs(E0) * ((1. + A) / A)
				* ((1. + A) / A) * g * Gn / gammaPrime;
		return result;
	}
}
