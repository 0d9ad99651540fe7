/*
 * Pairs an X value and a Y value, each with its unit, in an immutable holder whose fields are
 * public and final.
 */
package janus.gui.viewer.plot;

import janus.math.units.Value;

/**
 * A point of a plot in scale values (with units), as opposed to a screen point in pixels.
 */
public class DoublePoint {

	/** Value on the X axis. */
	public final Value x;

	/** Value on the Y axis. */
	public final Value y;

	public DoublePoint(Value x, Value y) {
		this.x = x;
		this.y = y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
