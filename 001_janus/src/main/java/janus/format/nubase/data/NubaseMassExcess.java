/*
 * Numeric field whose value and systematics mark come from NubaseNumericCode.
 */
package janus.format.nubase.data;

/**
 * Mass excess in keV.
 */
public class NubaseMassExcess extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseMassExcess(String nubaseString) {
		super(nubaseString);
	}
}
