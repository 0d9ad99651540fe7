package janus.database.minimaterials;

import janus.database.ChartableMaterialId;
import janus.format.endf.data.decay.DecayMode;
import janus.format.endf.data.decay.DecayToolbox;
import janus.math.bd.BigDecimal;

import java.util.Arrays;

import org.brametro.tools.TimeToolbox;

public abstract class RadioactiveMiniMaterialState extends MiniMaterialState {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Mass excess of that state.*/ 
	protected BigDecimal M;

	/** Excitation energy of that state. */
	protected BigDecimal eEx;

	/** Decay modes */
	protected DecayMode[] decayModes;

	/** Spin of the material. */
	protected BigDecimal spin;

	/** Parity of the material. */
	protected int parity;

	/** Half-life. */
	protected BigDecimal halfLife;

	/** Is that state stable? */
	protected boolean isStable;

	public RadioactiveMiniMaterialState(ChartableMaterialId id, int parity, BigDecimal spin, BigDecimal halfLife,
			BigDecimal M, BigDecimal eEx, DecayMode[] decayModes) {
		super(id, true);
		this.parity = parity;
		this.spin = spin;
		this.halfLife = halfLife;
		this.eEx = eEx;
		this.M = M;
		// Null decay modes mean stable. Otherwise the modes are copied and sorted by decreasing
		// branching, so index 0 is the main mode; getChartStrings and getMainDecayType rely on
		// that. The caller's array is not reordered.
		if(decayModes == null) {
			this.isStable = true;
			this.decayModes = new DecayMode[0];
		} else {
			this.isStable = false;
			this.decayModes = new DecayMode[decayModes.length];
			System.arraycopy(decayModes, 0, this.decayModes, 0, decayModes.length);
			Arrays.sort(this.decayModes, DecayMode.ComparatorDecreasingBranching.getInstance());
		}
	}

	/**
	 * Builds a stable state without half-life, energies or decay modes.
	 * 
	 * @param id Identifier of material.
	 * @param parity Parity of that material.
	 * @param spin Spin of that material.
	 * @param available true if data are available for that material.
	 */
	protected RadioactiveMiniMaterialState(ChartableMaterialId id, int parity, BigDecimal spin, boolean available) {
		super(id, available);
		this.parity = parity;
		this.spin = spin;
		this.halfLife = null;
		this.eEx = null;
		this.M = null;
		this.decayModes = new DecayMode[0];
		this.isStable = true;
	}

	/**
	 * Builds a state for the given material that holds the data
	 * of another state; with a null source, no data is set.
	 *   
	 * @param id
	 * @param toBeCopied
	 */
	protected RadioactiveMiniMaterialState(ChartableMaterialId id, RadioactiveMiniMaterialState toBeCopied) {
		// The decayModes array is shared with the source, not copied. With a null source, parity
		// is Integer.MIN_VALUE, the state is not stable and it has no modes.
		super(id, true);
		if(toBeCopied != null) {
			this.parity = toBeCopied.parity;
			this.spin = toBeCopied.spin;
			this.halfLife = toBeCopied.halfLife;
			this.eEx = toBeCopied.eEx;
			this.M = toBeCopied.M;
			this.decayModes = toBeCopied.decayModes;
			this.isStable = toBeCopied.isStable;
		} else {
			this.parity = Integer.MIN_VALUE;
			this.spin = null;
			this.halfLife = null;
			this.eEx = null;
			this.M = null;
			this.decayModes = new DecayMode[0];
			this.isStable = false;
		}
	}
	

	/**
	 * Always returns three strings. Line one is the half-life and spin-parity. Line two is the
	 * main mode, with its branching ratio unless it is the only mode at exactly 1. Line three is
	 * the second mode.
	 */
	public String[] getChartStrings() {
		String[] result = new String[3];
		if(this.isStable) {
			result[0] = "Stable";
			result[1] = DecayToolbox.getFormattedSpinParityShort(this.spin, this.parity);
			result[2] = "";
		} else {
			for( int j = 0; j < 3; j++ )
				result[j] = "";
			int i = 0;
			StringBuffer sbHlSp = new StringBuffer();
			if(this.halfLife != null) {
				sbHlSp.append(TimeToolbox.getFormattedTimeShort(this.halfLife.doubleValue()));
				sbHlSp.append(' ');
			}
			sbHlSp.append(DecayToolbox.getFormattedSpinParityShort(this.spin, this.parity));
			result[i++] = sbHlSp.toString();
			if(this.decayModes.length > 0) {
				boolean displayBranchingMode0 = (this.decayModes.length > 1)
					|| (this.decayModes[0].getBR().compareTo(BigDecimal.ONE) != 0);
				result[i] =
					this.decayModes[0].getSymbol() +
					(displayBranchingMode0 ? " " + this.decayModes[0].getFormattedBranchingRatio() : "");
				if(this.decayModes.length > 1) {
					i++;
					result[i] = this.decayModes[1].getSymbol() + " " + this.decayModes[1].getFormattedBranchingRatio();
				}
				if(this.decayModes.length > 2) {
					// With three or more modes, i points at the second-mode line, so the "..."
					// marks the modes that are not listed.
					result[i] = result[i] + "..."; 
				}
			}
		}
		return result;
	}

	public BigDecimal getEEx() {
		return this.eEx;
	}

	public BigDecimal getHalfLife() {
		return this.halfLife;
	}

	public BigDecimal getM() {
		return this.M;
	}

	public int getParity() {
		return this.parity;
	}

	public BigDecimal getSpin() {
		return this.spin;
	}

	/**
	 * @return true if that state is stable, false otherwise.
	 */
	public boolean isStable() {
		return this.isStable;
	}

	/**
	 * @return The main decay type: 20 if this state is stable,
	 * 10 if no decay mode is known.
	 */
	public int getMainDecayType() {
		// Stable gives 20 and no known mode gives 10. Otherwise the type comes from the
		// highest-branching mode, because of the sort in the constructor.
		if(this.isStable)
			return 20;
		else if(this.decayModes.length < 1)
			return 10;
		else
			return this.decayModes[0].getPrimaryDecayType();
	}

}
