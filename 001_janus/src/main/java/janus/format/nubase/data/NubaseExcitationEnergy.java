/*
 * Excitation energy field; parsing, the systematics mark and NaN for text such as "non-exist" come
 * from NubaseNumericCode.
 */
package janus.format.nubase.data;

/**
 * Excitation energy of an isomer, in keV ("non-exist" for a level found not to exist).
 */
public class NubaseExcitationEnergy extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseExcitationEnergy(String nubaseString) {
		super(nubaseString);
	}
}
