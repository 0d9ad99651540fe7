/*
 * Numeric field for the excitation energy uncertainty, shown after "±" when not empty.
 */
package janus.format.nubase.data;

/**
 * Uncertainty of the excitation energy, in keV.
 */
public class NubaseExcitationEnergyUncertainty extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseExcitationEnergyUncertainty(String nubaseString) {
		super(nubaseString);
	}
}
