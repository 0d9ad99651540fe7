/*
 * A chart cell of the decay category that adds no state to RadioactiveMiniMaterialState. Its two
 * constructors forward either the full decay data or a stable state's id, parity, spin and
 * availability flag.
 */
package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.math.bd.BigDecimal;

/**
 * Chart cell of the radioactive decay category.
 */
public class DecayMiniMaterialState extends RadioactiveMiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * The full form takes the half-life, M and eEx as BigDecimal values, then the decay modes, and
	 * hands them all unchanged to the superclass.
	 */
	public DecayMiniMaterialState(ChartableMaterialId id, int parity, BigDecimal spin, BigDecimal halfLife,
			BigDecimal M, BigDecimal eEx, DecayMode[] decayModes) {
		super(id, parity, spin, halfLife, M, eEx, decayModes);
	}

	/**
	 * A stable state, without half-life, energies or decay modes.
	 */
	public DecayMiniMaterialState(ChartableMaterialId id, int parity, BigDecimal spin, boolean available) {
		super(id, parity, spin, available);
	}

}
