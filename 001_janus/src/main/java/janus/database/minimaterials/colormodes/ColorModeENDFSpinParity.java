package janus.database.minimaterials.colormodes;

import janus.database.minimaterials.MiniMaterialState;
import janus.database.minimaterials.RadioactiveMiniMaterialState;
import janus.format.endf.data.decay.DecayConstants;
import janus.math.bd.BigDecimal;

/**
 *  See ColorMode class documentation for color mode description
 */
public class ColorModeENDFSpinParity extends ColorModeAbstractSpinParity {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final ColorModeENDFSpinParity instance = new ColorModeENDFSpinParity();
	
	private ColorModeENDFSpinParity() {
		// singleton
	}

	// To preserve the singleton after deserialization
	protected Object readResolve() {
		return instance;
	}

	public boolean support(MiniMaterialState col) {
		
		return col instanceof RadioactiveMiniMaterialState;
	}

	/**
	 * @param matState the radioactive mini material state
	 * @return the spin-parity for the given radioactive mini material
	 */
	protected double getSpinParity(MiniMaterialState matState) {
		
		RadioactiveMiniMaterialState nuclide = (RadioactiveMiniMaterialState) matState;
		int parity = nuclide.getParity();
		BigDecimal spin = nuclide.getSpin();
		
		// A missing or unknown spin gives NaN, which the base class shows as Unknown.
		if (spin == null || spin.compareTo(DecayConstants.SPIN_UNKNOWN) == 0)
			return Double.NaN;
		// Parity signs the spin; for example, spin 2.5 with parity -1 gives -2.5. Parity 0 gives
		// NaN, and any other value than -1, 0 or 1 throws. Spin 0 with parity -1 gives -0.0, which
		// the base class counts as zero.
		switch(parity) {
		case -1:
			return -spin.doubleValue();
		case 0:
			return Double.NaN;
		case 1:
			return spin.doubleValue();
		default:
			throw new IllegalStateException("Unexpected parity : " + parity); 
		}
	}
}
