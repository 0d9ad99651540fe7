/*
 * Declares the SI base units used here as the only instances of this class. Each goes through
 * NamedUnit's base-unit constructor, so its base factors are itself to the power one. Units
 * convert only between those that reduce to the same base units.
 */
package janus.math.units;

/**
 * Base units of the International System.
 */
public final class SIUnit extends NamedUnit {

	public static final long serialVersionUID = 5350643909130537284L;

	public static final Unit METER = new SIUnit("meter", "m");

	public static final Unit SECOND = new SIUnit("second", "s");

	public static final Unit AMPERE = new SIUnit("ampere", "A");

	public static final Unit KELVIN = new SIUnit("kelvin", "K");

	/**
	 * Plane and solid angles are kept as base units, so that a quantity per steradian is not
	 * homogeneous with the same quantity.
	 */
	public static final Unit RADIAN = new SIUnit("radian", "rad");

	public static final Unit STERADIAN = new SIUnit("steradian", "sr");

	private SIUnit(String name, String symbol) {
		super(name, symbol);
	}
}
