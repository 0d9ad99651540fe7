/*
 * Models a closed interval of unit values, or the single empty interval, and its set operations:
 * membership, union, intersection, ordering and conversion. Every comparison of bounds goes
 * through Value.compare, so bounds in different but homogeneous units, such as 1 eV and 20 MeV,
 * compare by magnitude and keep their units. Unions and builders share Builder, which grows a
 * minimum and a maximum as values arrive. The private constructor makes EMPTY, whose null bounds
 * every method checks first through isEmpty.
 */
package janus.math.units;

import janus.math.DoubleRange;

import java.text.DecimalFormat;

/**
 * A closed range [min, max] of values of homogeneous units, or the empty range EMPTY. The bounds
 * keep their own units.
 */
public class ValueRange extends AbstractValue {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Accumulates the smallest range covering every value added. Empty values are skipped, and so
	 * are values not above zero when only positive values are wanted (log scales).
	 */
	public static class Builder {

		/**
		 * When set, zero and negative values are ignored, so a builder fed -1, 0 and 5 gives [5,
		 * 5].
		 */
		private final boolean onlyPositive;

		private Value min;

		private Value max;

		public Builder(boolean onlyPositive) {
			this.onlyPositive = onlyPositive;
		}

		/**
		 * A range adds its two bounds.
		 * 
		 * @throw UnitException if the value is not homogeneous with those already added
		 */
		public void addInRange(AbstractValue v) {
			// An empty value adds nothing; adding only empties yields EMPTY.
			if (v.isEmpty()) {
				return;
			}
			if (v.isRange()) {
				// union feeds each bound back here, so a bound not above zero is still dropped
				// when only positives are wanted: [-1, 5] adds only 5.
				union(v.getRange());
				return;
			}
			Value value = v.getValue();
			if (onlyPositive && value.getSign() <= 0) {
				return;
			}
			// Strict comparisons keep the first of equal values: 1000 eV then 1 keV leaves 1000 eV
			// as the minimum.
			if (min == null || Value.compare(value, min) < 0) {
				min = value;
			}
			if (max == null || Value.compare(value, max) > 0) {
				max = value;
			}
		}

		public void union(ValueRange r) {
			if (r.isEmpty()) {
				return;
			}
			addInRange(r.min);
			addInRange(r.max);
		}

		/**
		 * EMPTY if nothing was added.
		 */
		public ValueRange getResult() {
			// min and max are always set together, so checking min is enough.
			if (min == null) {
				return EMPTY;
			}
			return new ValueRange(min, max);
		}
	}

	public static final ValueRange EMPTY = new ValueRange();

	/**
	 * Both null for EMPTY.
	 */
	private final Value min;

	private final Value max;

	private ValueRange() {
		min = null;
		max = null;
	}

	/**
	 * @throws IllegalArgumentException
	 *           if min is above max
	 * @throw UnitException if the units of the bounds are not homogeneous
	 */
	public ValueRange(Value min, Value max) {
		// Equal bounds are allowed, which makes a point range.
		if (Value.compare(min, max) > 0) {
			throw new IllegalArgumentException("VR : min>max (min=" + min + ", max=" + max + ")");
		}
		this.min = min;
		this.max = max;
	}

	/**
	 * The range of a single value.
	 */
	public ValueRange(Value v) {
		this(v, v);
	}

	/**
	 * The range of the double bounds in the given unit; EMPTY for an empty double range.
	 */
	public static ValueRange fromDoubleRange(DoubleRange dr, Unit unit) {
		if (dr.isEmpty()) {
			return EMPTY;
		}
		return new ValueRange(new DoubleValue(dr.getMin(), unit), new DoubleValue(dr.getMax(), unit));
	}

	/**
	 * Orders by minimum, then by maximum. EMPTY comes first.
	 */
	public static int compare(ValueRange r1, ValueRange r2) {
		if (r1.isEmpty() || r2.isEmpty()) {
			// EMPTY counts as 0 and any other range as 1: EMPTY against [1, 2] gives -1, and two
			// EMPTYs give 0.
			return (r1.isEmpty() ? 0 : 1) - (r2.isEmpty() ? 0 : 1);
		}
		int result = Value.compare(r1.min, r2.min);
		if (result != 0) {
			return result;
		}
		return Value.compare(r1.max, r2.max);
	}

	public Value getMin() {
		return min;
	}

	public Value getMax() {
		return max;
	}

	public boolean isEmpty() {
		return min == null;
	}

	public boolean isRange() {
		return true;
	}

	public boolean isPoint() {
		// Compared by magnitude, so [1 keV, 1000 eV] is a point.
		return !isEmpty() && Value.compare(min, max) == 0;
	}

	public ValueRange getRange() {
		return this;
	}

	public Value getValue() {
		throw new IllegalStateException("getValue called on ValueRange");
	}

	/**
	 * True for a value between the bounds, bounds included, or a range inside this one. An empty
	 * value is in no range, and nothing is in EMPTY.
	 * 
	 * @throw UnitException if the units are not homogeneous
	 */
	public boolean isInRange(AbstractValue v) {
		if (isEmpty() || v.isEmpty()) {
			return false;
		}
		if (v.isRange()) {
			// A range is inside when both of its bounds are.
			return isInRange(v.getRange().min) && isInRange(v.getRange().max);
		}
		return Value.compare(min, v.getValue()) <= 0 && Value.compare(v.getValue(), max) <= 0;
	}

	/**
	 * The smallest range covering both, including any gap between them.
	 */
	public ValueRange union(ValueRange r) {
		// Gaps are filled: [1, 2] with [5, 6] gives [1, 6]; EMPTY on either side leaves the other.
		Builder builder = new Builder(false);
		builder.union(this);
		builder.union(r);
		return builder.getResult();
	}

	/**
	 * The values in both ranges; EMPTY if they don't meet.
	 * 
	 * @throw UnitException if the units are not homogeneous
	 */
	public ValueRange intersection(ValueRange r) {
		if (isEmpty() || r.isEmpty()) {
			return EMPTY;
		}
		// On ties this range's bound is kept. Example: [1, 5] and [3, 8] give newMin 3 and newMax
		// 5.
		Value newMin = Value.compare(min, r.min) >= 0 ? min : r.min;
		Value newMax = Value.compare(max, r.max) <= 0 ? max : r.max;
		// Disjoint ranges cross: [1, 2] and [5, 6] give newMin 5 above newMax 2, hence EMPTY.
		if (Value.compare(newMin, newMax) > 0) {
			return EMPTY;
		}
		return new ValueRange(newMin, newMax);
	}

	/**
	 * The bounds in the given unit, as doubles.
	 * 
	 * @throw UnitException if the units are not homogeneous
	 */
	public DoubleRange doubleRange(Unit unit) {
		if (isEmpty()) {
			return DoubleRange.EMPTY;
		}
		return new DoubleRange(min.doubleValue(unit), max.doubleValue(unit));
	}

	public Unit getDimension() {
		// EMPTY has no bound to take a dimension from, so it reports DIMENSIONLESS.
		return isEmpty() ? Unit.DIMENSIONLESS : min.getDimension();
	}

	public AbstractValue convertTo(Unit unit) {
		if (isEmpty()) {
			return this;
		}
		// Both bounds move to the same unit; a unit of another dimension makes convertToValue
		// throw UnitException.
		return new ValueRange(min.convertToValue(unit), max.convertToValue(unit));
	}

	/**
	 * A negative coefficient swaps the bounds.
	 */
	public AbstractValue scalMult(double coef) {
		if (isEmpty()) {
			return this;
		}
		Value a = min.multiply(coef);
		Value b = max.multiply(coef);
		// Example: [1, 3] times -2 gives a = -2 and b = -6, rebuilt as [-6, -2]; a positive
		// coefficient keeps the order.
		return coef < 0 ? new ValueRange(b, a) : new ValueRange(a, b);
	}

	public AbstractValue stripTrailingZeroes() {
		if (isEmpty()) {
			return this;
		}
		return new ValueRange((Value) min.stripTrailingZeroes(), (Value) max.stripTrailingZeroes());
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ValueRange)) {
			return false;
		}
		ValueRange other = (ValueRange) o;
		if (isEmpty() || other.isEmpty()) {
			// EMPTY equals only an empty range; otherwise the bounds are compared with their own
			// equals rather than with Value.compare.
			return isEmpty() && other.isEmpty();
		}
		return min.equals(other.min) && max.equals(other.max);
	}

	public int hashCode() {
		// All empty ranges hash to the same constant, consistent with equals.
		return isEmpty() ? 17 : min.hashCode() * 31 + max.hashCode();
	}

	/**
	 * "[1 eV, 20 MeV]", or "(empty)".
	 */
	public String toString() {
		if (isEmpty()) {
			return "(empty)";
		}
		return "[" + min + ", " + max + "]";
	}

	public String toString(DecimalFormat df) {
		if (isEmpty()) {
			return "(empty)";
		}
		return "[" + min.toString(df) + ", " + max.toString(df) + "]";
	}

	/**
	 * Keeps one EMPTY after deserialization.
	 */
	private Object readResolve() {
		// Deserializing EMPTY yields a new object with null bounds; returning the constant keeps a
		// single EMPTY instance.
		return isEmpty() ? EMPTY : this;
	}
}
