/*
 * Immutable closed interval of doubles with interval arithmetic. The empty range is encoded as
 * min=+infinity and max=-infinity, so isEmpty (min>max) holds and intersection and union treat it
 * without special cases. The nested Builder collects the smallest and largest of the points and
 * ranges fed to it, and mult relies on it to bound the four corner products; div multiplies by
 * invert. buildSpacedValues samples the range either linearly or in log space.
 */
package janus.math;

import java.io.Serializable;

/**
 * Class representing a range of double
 * 
 */
public final class DoubleRange implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	public static class Builder {

		/**
		 * NaN inputs are ignored; while a bound is still NaN the first real value sets it, so
		 * adding 3 then 1 gives min=1 and max=3.
		 */
		public void addInRange(double d) {
			if (Double.isNaN(d)) {
				return;
			}
			if (Double.isNaN(min)) {
				min = d;
			} else {
				if (d < min) {
					min = d;
				}
			}
			if (Double.isNaN(max)) {
				max = d;
			} else {
				if (d > max) {
					max = d;
				}
			}
		}

		/**
		 * An empty range is skipped because its bounds are +infinity and -infinity, which would
		 * otherwise stretch the result to the whole line.
		 */
		public void addInRange(DoubleRange dr) {
			if (dr.isEmpty()) {
				return;
			}
			addInRange(dr.getMin());
			addInRange(dr.getMax());
		}

		/**
		 * A NaN bound means nothing real was added, so the shared EMPTY is returned.
		 */
		public DoubleRange getResult() {
			if (Double.isNaN(min) || Double.isNaN(max)) {
				return EMPTY;
			} else {
				return new DoubleRange(min, max);
			}

		}

		/**
		 * NaN marks that no value has been added yet; it is replaced by the first real value.
		 */
		private double min = Double.NaN;

		private double max = Double.NaN;

	}

	public static final DoubleRange EMPTY = new DoubleRange();

	public static final DoubleRange INFINITY = new DoubleRange(
			Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);

	public static final DoubleRange POSITIVE_INFINITY = new DoubleRange(0,
			Double.POSITIVE_INFINITY);

	public static final DoubleRange NEGATIVE_INFINITY = new DoubleRange(
			Double.NEGATIVE_INFINITY, 0);

	// final value

	private final double min;

	private final double max;

	// empty range

	private DoubleRange() {
		// Inverted infinities make min>max; intersecting with any range keeps these crossed
		// bounds, and union picks the other range's bounds over them.
		this.min = Double.POSITIVE_INFINITY;
		this.max = Double.NEGATIVE_INFINITY;
	}

	// single point range

	public DoubleRange(double d) {
		this.max = d;
		this.min = d;
	}

	// generic constructor, min<=max

	public DoubleRange(double newMin, double newMax) {
		// The message gives each bound both in decimal and as its raw IEEE 754 bit pattern.
		if (newMin > newMax) {
			throw new IllegalArgumentException(
					"DR : min>max (min="
							+ Double.toString(newMin)
							+ ", max="
							+ Double.toString(newMax)
							+ ")"
							+ " (min="
							+ Long.toHexString(Double.doubleToLongBits(newMin))
							+ ", max="
							+ Long.toHexString(Double.doubleToLongBits(newMax))
							+ ")");
		}
		this.min = newMin;
		this.max = newMax;
	}

	/**
	 * This method satisfies the general contract of the Object.equals method.
	 * 
	 * @param o
	 *          obj the reference object with which to compare.
	 * @return true if this object is the same as the obj argument; false
	 *         otherwise.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else {
			if (!(o instanceof DoubleRange)) {
				return false;
			} else {
				DoubleRange other = (DoubleRange) o;
				// Bounds are compared with primitive ==, with no tolerance.
				if (min != other.min) {
					return false;
				}
				if (max != other.max) {
					return false;
				}
				return true;
			}
		}
	}

	/**
	 * Returns a hash code value for the object. This method is supported for the
	 * benefit of hashtables such as those provided by java.util.Hashtable.
	 */
	public int hashCode() {
		long v;
		int result = 0;
		// Each bound's 64-bit pattern is folded to 32 bits and the two halves are summed.
		v = Double.doubleToLongBits(min);
		result += (int) (v ^ (v >>> 32));
		v = Double.doubleToLongBits(max);
		result += (int) (v ^ (v >>> 32));
		return result;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	public boolean isEmpty() {
		// The public constructors reject min>max, so only the private empty constructor produces a
		// range for which this is true.
		return min > max;
	}

	public boolean isPoint() {
		return min == max;
	}

	/**
	 * Empty and single-point ranges both report length 0.
	 */
	public double length() {
		if (isEmpty()) {
			return 0;
		} else {
			if (isPoint()) {
				return 0;
			} else {
				return max - min;
			}
		}
	}

	public boolean isInRange(double v) {
		return min <= v && v <= max;
	}

	public boolean isInRange(DoubleRange d) {
		return isInRange(d.min) && isInRange(d.max);
	}

	public double[] buildSpacedValues(int nbValues, boolean log) {
		if (log) {
			return buildLogSpacedValues(nbValues);
		} else {
			return buildLinSpacedValues(nbValues);
		}
	}

	/**
	 * Endpoints are written directly rather than computed, so they equal min and max exactly. For
	 * [0,10] with 3 values, a=5 and the result is {0, 5, 10}; a point range returns one element
	 * whatever nbValues is.
	 */
	public double[] buildLinSpacedValues(int nbValues) {
		if (nbValues < 2) {
			throw new IllegalArgumentException("nbValues=" + nbValues + " (<2)");
		}
		if (isEmpty()) {
			return new double[0];
		} else {
			if (isPoint()) {
				return new double[] { min };
			}
		}
		double a = (max - min) / (nbValues - 1);
		double b = min;
		double result[] = new double[nbValues];
		result[0] = min;
		for (int i = 1; i < nbValues - 1; i++) {
			result[i] = i * a + b;
		}
		result[result.length - 1] = max;
		return result;
	}

	/**
	 * Build x values regularly spaced in the log space, ie
	 * x_n=exp[log(min)+n*(log(max)-log(min))/(N-1)]
	 */
	public double[] buildLogSpacedValues(int nbValues) {
		if (nbValues < 2) {
			throw new IllegalArgumentException("nbValues=" + nbValues + " (<2)");
		}
		if (isEmpty()) {
			return new double[0];
		} else {
			// With max<=0 there is no positive value to take a logarithm of, so no samples are
			// produced.
			if (max <= 0) {
				return new double[0];
			} else {
				if (isPoint()) {
					return new double[] { min };
				}
			}
		}
		// min is either strictly positive, or an arbitrary small number, within a
		// range of 1e6
		double from = min > 0 ? min : max / 1e6;
		double to = max;
		double a = Math.log(to / from) / (nbValues - 1);
		double b = Math.log(from);
		double result[] = new double[nbValues];
		result[0] = from;
		for (int i = 1; i < nbValues - 1; i++) {
			result[i] = Math.exp(i * a + b);
		}
		result[result.length - 1] = to;
		return result;
	}

	/**
	 * Division is multiplication by the reciprocal range from invert.
	 */
	public DoubleRange div(DoubleRange toSubTo) {
		return mult(toSubTo.invert());
	}

	public DoubleRange intersection(DoubleRange toIntersectWith) {
		double newMin;
		double newMax;
		// The larger of the two minimums and the smaller of the two maximums; crossed bounds mean
		// no overlap.
		newMin = min > toIntersectWith.min ? min : toIntersectWith.min;
		newMax = max < toIntersectWith.max ? max : toIntersectWith.max;
		if (newMin > newMax) {
			return EMPTY;
		}
		return new DoubleRange(newMin, newMax);
	}

	/**
	 * Reciprocals of the bounds, with a zero bound mapped to the matching infinity. [2,4] gives
	 * 1/4 and 1/2, so [0.25, 0.5]; [0,4] gives [0.25, +infinity].
	 */
	public DoubleRange invert() {
		double newMin;
		double newMax;
		if (isEmpty()) {
			return EMPTY;
		}
		if (max != 0) {
			newMin = 1 / max;
		} else {
			newMin = Double.NEGATIVE_INFINITY;
		}
		if (min != 0) {
			newMax = 1 / min;
		} else {
			newMax = Double.POSITIVE_INFINITY;
		}
		// The two reciprocals are reordered so the constructor's min<=max rule holds.
		if (newMax > newMin) {
			return new DoubleRange(newMin, newMax);
		} else {
			return new DoubleRange(newMax, newMin);
		}

	}

	public DoubleRange mult(DoubleRange toMultTo) {
		// bounds of the product are among the products of the bounds
		if (isEmpty() || toMultTo.isEmpty()) {
			return EMPTY;
		}
		// For [-2,3] times [4,5] the products are -8, 15, -10 and 12, giving [-10,15]. A product
		// of an infinite bound and 0 is NaN and the Builder drops it.
		Builder builder = new Builder();
		builder.addInRange(toMultTo.min * min);
		builder.addInRange(toMultTo.max * max);
		builder.addInRange(toMultTo.max * min);
		builder.addInRange(toMultTo.min * max);
		return builder.getResult();
	}

	public DoubleRange scalMult(double coeff) {
		double newMin;
		double newMax;
		if (isEmpty()) {
			return EMPTY;
		}
		// A negative coefficient reverses the ends: [1,2] times -3 yields -3 and -6, returned as
		// [-6,-3].
		newMin = min * coeff;
		newMax = max * coeff;
		if (newMax > newMin) {
			return new DoubleRange(newMin, newMax);
		} else {
			return new DoubleRange(newMax, newMin);
		}

	}

	public DoubleRange union(DoubleRange toMakeUnionWith) {
		// An EMPTY operand's infinite bounds lose in both Math.min and Math.max, so the result has
		// the other range's bounds; two empty operands stay crossed and give EMPTY.
		double newMin = Math.min(min, toMakeUnionWith.min);
		double newMax = Math.max(max, toMakeUnionWith.max);
		if (newMin > newMax) {
			return EMPTY;
		}
		return new DoubleRange(newMin, newMax);
	}

	/**
	 * Clips the range to [0, +infinity).
	 */
	public DoubleRange positivePart() {
		return intersection(POSITIVE_INFINITY);
	}

	public String toString() {
		if (isEmpty()) {
			return "(empty DR)";
		}
		if (isPoint()) {
			return "DR [" + min + "]";
		}
		return "DR [" + min + ", " + max + "]";

	}

}
