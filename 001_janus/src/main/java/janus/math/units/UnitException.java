/*
 * Builds its message from the two units' symbols, falling back to the name when a symbol is empty,
 * so a unit without a symbol still shows in the text.
 */
package janus.math.units;

/**
 * Thrown when a value or a unit is used with a unit of another dimension, such as eV and barn.
 */
public class UnitException extends RuntimeException {

	public static final long serialVersionUID = 5350643909130537284L;

	public UnitException(Unit unit1, Unit unit2) {
		super("Incompatible units : " + symbol(unit1) + " and " + symbol(unit2));
	}

	private static String symbol(Unit u) {
		String s = u.getSymbol();
		return s.length() > 0 ? s : u.getName();
	}
}
