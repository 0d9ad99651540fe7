/*
 * Numeric field shown after "±" beside the mass excess when not empty.
 */
package janus.format.nubase.data;

/**
 * Uncertainty of the mass excess, in keV.
 */
public class NubaseMassExcessUncertainty extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseMassExcessUncertainty(String nubaseString) {
		super(nubaseString);
	}
}
