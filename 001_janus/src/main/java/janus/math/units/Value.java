/*
 * Base of numbers that carry a unit; the unit is fixed at construction and shared with subclasses,
 * which supply conversion, arithmetic and comparison by number type. The generic value interface
 * is answered here: a Value is never empty and is its own point value. It refuses getRange, and
 * routes scalMult and convertTo to the typed multiply and convertToValue.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * A number with a unit.
 * 
 * @see BigDecimalValue
 * @see DoubleValue
 */
public abstract class Value extends PointValue {

	public static final long serialVersionUID = 5350643909130537284L;

	protected final Unit unit;

	protected Value(Unit unit) {
		this.unit = unit;
	}

	public Unit getUnit() {
		return unit;
	}

	/**
	 * The unit without its prefix: eV for a value in MeV.
	 */
	public Unit getDimension() {
		return unit.getUnscaledUnit();
	}

	public boolean isEmpty() {
		return false;
	}

	public ValueRange getRange() {
		throw new IllegalStateException("getRange called on Value");
	}

	public Value getValue() {
		return this;
	}

	public AbstractValue scalMult(double coef) {
		return multiply(coef);
	}

	public AbstractValue convertTo(Unit u) {
		return convertToValue(u);
	}

	/**
	 * Orders two values of homogeneous units by magnitude, whatever their units: 1 keV is after
	 * 999 eV. Values of the same type compare exactly; a decimal and a double compare as doubles.
	 * 
	 * @throw UnitException if the units are not homogeneous
	 */
	public static int compare(Value v1, Value v2) {
		// Same type: the subclass compares without any double conversion here. Mixed types: both
		// become doubles in v1's unit, so a decimal 1 keV against a double 999.0 eV compares
		// 1000.0 with 999.0 and is positive.
		if (v1.getType() == v2.getType()) {
			return v1.compareToSameType(v2);
		}
		return Double.compare(v1.doubleValue(v1.unit), v2.doubleValue(v1.unit));
	}

	/**
	 * @throw UnitException if units are not in same dimension
	 */
	public abstract Value convertToValue(Unit u);

	/**
	 * Code of the number type: 1 for double, 2 for decimal.
	 */
	public abstract int getType();

	public abstract BigDecimal bigDecimalValue(Unit u);

	public abstract double doubleValue(Unit u);

	/**
	 * o has the same type as this.
	 */
	protected abstract int compareToSameType(Value o);

	public abstract boolean isInfinite();

	public abstract Value multiply(double coef);

	public abstract Value add(Value v);

	public abstract Value subtract(Value v);

	/**
	 * -1, 0 or 1.
	 */
	public abstract int getSign();

	public abstract Value abs();

}
