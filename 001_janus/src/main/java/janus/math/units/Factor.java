/*
 * Pairs a unit with an integer power without checking either; a zero or duplicate power is only
 * merged away when Factors is built from an array of these.
 */
package janus.math.units;

import java.io.Serializable;

/**
 * A unit raised to an integer power, such as m^2 or s^-1.
 */
public final class Factor implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final Unit unit;

	private final int power;

	public Factor(Unit unit, int power) {
		this.unit = unit;
		this.power = power;
	}

	public Unit getUnit() {
		return unit;
	}

	public int getPower() {
		return power;
	}
}
