/*
 * Numeric field shown after the half-life and its unit when not empty.
 */
package janus.format.nubase.data;

/**
 * Uncertainty of the half-life, in its unit.
 */
public class NubaseHalfLifeUncertainty extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseHalfLifeUncertainty(String nubaseString) {
		super(nubaseString);
	}
}
