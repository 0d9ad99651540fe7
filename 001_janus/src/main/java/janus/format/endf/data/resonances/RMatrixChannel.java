/*
 * Immutable holder for one channel of an R-matrix spin group: the particle pair it uses, L,
 * channel spin, boundary condition and two radii, each returned unchanged by its getter.
 */
package janus.format.endf.data.resonances;

import janus.math.bd.BigDecimal;

import java.io.Serializable;

public class RMatrixChannel implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Shown as "#" followed by this number in the channel table of
	 * RMatrixLimitedFormatResonanceData.getInfoHTML.
	 */
	private final int particlePairIndex;
	private final int L;
	private final BigDecimal channelSpin;
	private final BigDecimal boundaryCondition;
	/**
	 * Both radii are printed under a heading in units of 10^-12 m.
	 */
	private final BigDecimal effectiveChannelRadius;
	private final BigDecimal trueChannelRadius;

	public RMatrixChannel(int particlePairIndex, int L, BigDecimal channelSpin, BigDecimal boundaryCondition, BigDecimal effectiveChannelRadius, BigDecimal trueChannelRadius) {
		this.particlePairIndex = particlePairIndex;
		this.L = L;
		this.channelSpin = channelSpin;
		this.boundaryCondition = boundaryCondition;
		this.effectiveChannelRadius = effectiveChannelRadius;
		this.trueChannelRadius = trueChannelRadius;
	}

	public int getParticlePairIndex() {
		return particlePairIndex;
	}

	public int getL() {
		return L;
	}

	public BigDecimal getChannelSpin() {
		return channelSpin;
	}

	public BigDecimal getBoundaryCondition() {
		return boundaryCondition;
	}

	public BigDecimal getEffectiveChannelRadius() {
		return effectiveChannelRadius;
	}

	public BigDecimal getTrueChannelRadius() {
		return trueChannelRadius;
	}
}
