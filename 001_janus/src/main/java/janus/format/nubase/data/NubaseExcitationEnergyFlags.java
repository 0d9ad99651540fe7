/*
 * Kept as text and shown after the excitation energy by NubaseInfoProducer; no value is parsed
 * from it.
 */
package janus.format.nubase.data;

/**
 * Flags written after the excitation energy of an isomer (origin of the energy, ordering of the
 * levels).
 */
public class NubaseExcitationEnergyFlags extends NubaseStringCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseExcitationEnergyFlags(String nubaseString) {
		super(nubaseString);
	}
}
