/*
 * Immutable description of one particle pair, built by RMatrixLimitedFormatResonanceData from 12
 * list values. It carries charges, masses, spins, parities, the Q value, the MT and two integer
 * flags. The constants at the end give the flag values that getInfoHTML recognises.
 */
package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

/**
 * <h2>Particle Pair for R-Matrix Limited Format</h2>
 */
public class RMatrixParticlePair implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	private final int chargeA;
	private final int chargeB;
	private final BigDecimal massA;
	private final BigDecimal massB;
	private final Spin spinA;
	/**
	 * spinB and parityB are null when particle A has zero charge and zero mass, as set by the
	 * constructor of RMatrixLimitedFormatResonanceData.
	 */
	private final Spin spinB;
	private final Parity parityA;
	private final Parity parityB;
	private final BigDecimal QValue;
	private final int flagPNT;
	private final int flagSHF;
	private final int MT;

	/**
	 * @param MT reaction MT value
	 */
	public RMatrixParticlePair(int chargeA, int chargeB, BigDecimal massA, BigDecimal massB, Spin spinA, Spin spinB, Parity parityA, Parity parityB, BigDecimal QValue, int flagPNT, int flagSHF, int MT) {
		this.chargeA = chargeA;
		this.chargeB = chargeB;
		this.massA = massA;
		this.massB = massB;
		this.spinA = spinA;
		this.spinB = spinB;
		this.parityA = parityA;
		this.parityB = parityB;
		this.QValue = QValue;
		this.flagPNT = flagPNT;
		this.flagSHF = flagSHF;
		this.MT = MT;
	}

	/**
	 * Uses the same zero-charge, zero-mass test that makes B's spin and parity null, so callers
	 * can check it before reading them.
	 */
	public boolean isPhotonA() {
		return chargeA == 0 && massA.signum() == 0;
	}

	public int getChargeA() {
		return chargeA;
	}
	public int getChargeB() {
		return chargeB;
	}
	public BigDecimal getMassA() {
		return massA;
	}
	public BigDecimal getMassB() {
		return massB;
	}
	public Spin getSpinA() {
		return spinA;
	}
	public Spin getSpinB() {
		return spinB;
	}
	public Parity getParityA() {
		return parityA;
	}
	public Parity getParityB() {
		return parityB;
	}
	public BigDecimal getQValue() {
		return QValue;
	}
	public int getFlagPNT() {
		return flagPNT;
	}
	public int getFlagSHF() {
		return flagSHF;
	}
	public int getMT() {
		return MT;
	}

	/**
	 * A flagPNT of 0 defers to the MT, which getInfoHTML shows as not calculated for MT 102 or 19
	 * and as calculated otherwise. Values outside these three are shown raw.
	 */
	public static final int PNT_CALCULATE = 1;
	public static final int PNT_DO_NOT_CALCULATE = -1;
	public static final int PNT_BY_MT = 0;
	/**
	 * Any flagSHF other than 1 or 0 is shown raw as "SHF=n".
	 */
	public static final int SHF_CALCULATE = 1;
	public static final int SHF_DO_NOT_CALCULATE = 0;
}
