/*
 * PointValue standing for missing data that still records the unit it would have had. Conversion,
 * scaling and trailing-zero stripping all return the same object, and getRange and getValue throw
 * IllegalStateException. Any two EmptyValue objects are equal whatever their dimension, and the
 * constant hash code matches that.
 */
package janus.math.units;

import java.text.DecimalFormat;

/**
 * No data.
 * 
 * Note : this keeps the dimension of the missing value.
 * 
 */

public class EmptyValue extends PointValue {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Dimension of this empty value.
	 */
	private final Unit dimension;

	public EmptyValue(Unit dimension) {
		this.dimension = dimension;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else {
			// The dimension is not compared, so empty values of different units are equal.
			if (!(o instanceof EmptyValue)) {
				return false;
			} else {
				return true;
			}
		}

	}

	public int hashCode() {
		return 13;
	}

	public Unit getDimension() {
		return dimension;
	}

	/**
	 * Returns this unchanged, so the reported dimension stays the original one, not u.
	 */
	public AbstractValue convertTo(Unit u) {
		return this;
	}

	public boolean isEmpty() {
		return true;
	}

	public ValueRange getRange() {
		throw new IllegalStateException("getRange called on EmptyValue");
	}

	public Value getValue() {
		throw new IllegalStateException("getValue called on EmptyValue");
	}

	public AbstractValue scalMult(double coef) {
		return this;
	}

	public String toString() {
		return "(empty)";
	}

	public String toString(DecimalFormat df) {
		return "(empty)";
	}

	public AbstractValue stripTrailingZeroes() {
		return this;
	}

}
