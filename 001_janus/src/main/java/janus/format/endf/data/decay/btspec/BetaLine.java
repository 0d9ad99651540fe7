/*
 * Immutable value for one beta transition as built by BtSpec.getBetaLines. Its intensities already
 * include the spectrum's normalization factor, and its type selects the shape factor in
 * BtSpec.shape.
 */
package janus.format.endf.data.decay.btspec;

import java.io.Serializable;

/**
 * A beta transition: its end-point energy (eV), its intensities per decay and its type of
 * transition (DecayConstants.TYPE).
 */
public class BetaLine implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	private final double lineEnergy;
	private final double lineIntensity;
	private final double positronIntensity;
	/**
	 * Compared against the DecayConstants.TYPE forbidden-unique values; any other value gives the
	 * allowed shape.
	 */
	private final int type;

	public BetaLine(double lineEnergy, double lineIntensity, double positronIntensity, int type) {
		this.lineEnergy = lineEnergy;
		this.lineIntensity = lineIntensity;
		this.positronIntensity = positronIntensity;
		this.type = type;
	}

	public double getLineEnergy() {
		return lineEnergy;
	}

	public double getLineIntensity() {
		return lineIntensity;
	}

	public double getPositronIntensity() {
		return positronIntensity;
	}

	public int getType() {
		return type;
	}
}
