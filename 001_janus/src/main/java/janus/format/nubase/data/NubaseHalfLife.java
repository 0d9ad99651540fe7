/*
 * isStable matches the whole text against "stbl", ignoring case; the inherited getValue yields NaN
 * for "stbl" and "p-unst".
 */
package janus.format.nubase.data;

/**
 * Half-life, in the unit of NubaseHalfLifeUnit: a number, "stbl" for a stable nucleus,
 * "p-unst" for a particle-unstable one.
 */
public class NubaseHalfLife extends NubaseNumericCode {

	public static final long serialVersionUID = 5350643909130537284L;

	public NubaseHalfLife(String nubaseString) {
		super(nubaseString);
	}

	public boolean isStable() {
		return nubaseString.equalsIgnoreCase("stbl");
	}
}
