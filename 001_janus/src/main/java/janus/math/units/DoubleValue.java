/*
 * Value backed by a primitive double, mirroring BigDecimalValue but with floating-point
 * arithmetic. Unit conversion multiplies by the ratio of the two base coefficients as doubles, and
 * add and subtract convert the other operand into this value's unit through its doubleValue.
 * toString picks a plain or scientific shared format from the magnitude.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 
 * Note: Equivalent as {@link BigDecimalValue}, except that values are stored as
 * double.
 * 
 */
public class DoubleValue extends Value {

	public static final long serialVersionUID = 5350643909130537284L;

	private double value;

	/**
	 * English symbols fix '.' as the decimal separator; up to nine fraction digits are shown.
	 */
	private static DecimalFormat DEFAULT_DF = new DecimalFormat("#0.#########",
			new DecimalFormatSymbols(Locale.ENGLISH));

	private static DecimalFormat DEFAULT_SCI_DF = new DecimalFormat(
			"0.#########E0", new DecimalFormatSymbols(Locale.ENGLISH));

	public DoubleValue(double value) {
		this(value, Unit.DIMENSIONLESS);
	}

	public DoubleValue(double value, Unit unit) {
		super(unit);
		this.value = value;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else {
			if (!(o instanceof DoubleValue)) {
				return false;
			} else {
				DoubleValue other = (DoubleValue) o;
				return unit.equals(other.unit) && value == other.value;
			}
		}
	}

	public int hashCode() {
		long v = Double.doubleToLongBits(value);
		return unit.hashCode() + (int) (v ^ (v >>> 32));
	}

	/**
	 * Output for XML
	 */
	public String toString() {
		double absValue = Math.abs(value);
		// 0 and magnitudes in [0.001,1e7] use the plain format
		if (absValue == 0 || (!(absValue < 0.001 || absValue > 1e7))) {
			return toString(DEFAULT_DF);
		} else {
			return toString(DEFAULT_SCI_DF);
		}
	}

	/** Output for generating UI */
	public String toString(DecimalFormat df) {
		String unitSymbol = unit.getSymbol();
		return df.format(value)
				+ (unitSymbol.length() > 0 ? " " + unitSymbol : "");
	}

	/**
	 * Conversion into the given unit
	 * 
	 * @throw UnitException if units are not in same dimension
	 */
	public Value convertToValue(Unit u) {
		double convertedValue;
		if (!unit.isHomogeneous(u)) {
			throw new UnitException(unit, u);
		}

		// With coefficients 0.01 and 0.001, 3 becomes about 30; rounding of the doubles can show
		// up in the last digits.
		convertedValue = value * unit.getBaseCoeffDouble()
				/ u.getBaseCoeffDouble();
		return new DoubleValue(convertedValue, u);

	}

	public int getType() {
		return 1;
	}

	public BigDecimal bigDecimalValue(Unit u) {
		if (unit.equals(u)) {
			// The exact number is built from the double's decimal string.
			return new BigDecimal(String.valueOf(value));
		} else {
			Value converted = convertToValue(u);
			return converted.bigDecimalValue(u);
		}
	}

	public double doubleValue(Unit u) {
		if (unit.equals(u)) {
			return value;
		} else {
			Value converted = convertToValue(u);
			return converted.doubleValue(u);
		}
	}

	protected int compareToSameType(Value o) {
		DoubleValue other = (DoubleValue) o;
		if (unit.equals(other.unit)) {
			// Double.compare places -0.0 before 0.0 and NaN above every other value.
			return Double.compare(value, other.value);
		} else {
			if (!unit.isHomogeneous(other.unit)) {
				throw new UnitException(unit, other.unit);
			}
			// The other value is rescaled into this unit before comparing, e.g. 1 in a unit with
			// coefficient 1 against this unit with coefficient 0.01 compares as 100.
			double convertedOther = other.value
					* (other.unit.getBaseCoeffDouble() / unit.getBaseCoeffDouble());
			return Double.compare(value, convertedOther);
		}
	}

	public boolean isInfinite() {
		return Double.isInfinite(value);
	}

	public Value multiply(double coef) {
		return new DoubleValue(value * coef, unit);
	}

	public Value add(Value v) {
		if (unit.equals(v.unit)) {
			return new DoubleValue(value + v.doubleValue(v.unit), unit);
		} else {
			// v is converted into the unit of this value
			return new DoubleValue(value + v.doubleValue(unit), unit);
		}
	}

	public Value subtract(Value v) {
		if (unit.equals(v.unit)) {
			return new DoubleValue(value - v.doubleValue(v.unit), unit);
		} else {
			// v is converted into the unit of this value
			return new DoubleValue(value - v.doubleValue(unit), unit);
		}
	}

	public int getSign() {
		if (value == 0) {
			return 0;
		} else {
			if (value > 0) {
				return 1;
			}
			return -1;
		}
	}

	public Value abs() {
		// A non-negative value is returned as the same object.
		if (value >= 0) {
			return this;
		}
		return new DoubleValue(-value, unit);
	}

	/**
	 * A double has no decimal scale to trim, so the same object is returned.
	 */
	public AbstractValue stripTrailingZeroes() {
		return this;
	}

}
