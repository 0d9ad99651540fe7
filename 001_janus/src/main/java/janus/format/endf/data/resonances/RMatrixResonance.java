package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * GAM is indexed like the channels of the owning spin group; the array is stored and returned
 * without copying.
 */
public class RMatrixResonance implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal Er;
	private final BigDecimal[] GAM;

	public RMatrixResonance(BigDecimal Er, BigDecimal[] GAM) {
		this.Er = Er;
		this.GAM = GAM;
	}

	/**
	 * return the resonance energy Er
	 */
	public BigDecimal getEr() {
		return Er;
	}

	/**
	 * return the resonance widths, one per channel of the spin group
	 */
	public BigDecimal[] getGAM() {
		return GAM;
	}
}
