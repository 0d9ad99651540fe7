/*
 * Holds optional lower and upper Double bounds. fromCommandLine finds and splits its argument with
 * the IntegerRangeCriteria helpers, whose split keeps a '-' after an exponent mark inside the
 * number. Equality and hashing use Double.equals and hashCode on each bound.
 */
package janus.database.search;

import java.util.List;

/**
 * This is a search-criteria for a range of real values, each bound being optional.
 * <p>
 * It is read from "min-max", "min-" or "-max" (e.g. "1e-5-2e6"); values are not negative. In SQL
 * it may be compared with a range stored in two columns, see
 * {@link QueryBuilder#buildSQL(DoubleCriteria, String, String)}.
 */
public class DoubleCriteria implements SearchCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * null means no lower bound.
	 */
	private Double min;
	/**
	 * null means no upper bound.
	 */
	private Double max;

	/**
	 * Reads the range from the first argument "prefix=min-max" found in the list, which is then
	 * removed.
	 * @throws IllegalArgumentException if a bound is not a number
	 */
	public void fromCommandLine(String prefix, List args) {
		String arg = IntegerRangeCriteria.findArgument(prefix, args, "DoubleCriteria");
		if (arg != null) {
			String[] bounds = IntegerRangeCriteria.splitRange(arg.substring(prefix.length() + 1));
			// Double.valueOf throws NumberFormatException, which is an IllegalArgumentException,
			// on a bad bound. For example, "1e-5-2e6" splits at the second dash and gives 1.0E-5
			// and 2000000.0.
			min = (bounds[0] != null) ? Double.valueOf(bounds[0]) : null;
			max = (bounds[1] != null) ? Double.valueOf(bounds[1]) : null;
			// Reached only when both bounds parsed. A bad max leaves the argument in the list,
			// though min may already be changed.
			args.remove(arg);
		}
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DoubleCriteria)) {
			return false;
		}
		DoubleCriteria other = (DoubleCriteria) o;
		// Double.equals tells 0.0 from -0.0 and treats NaN as equal to itself, unlike ==.
		return ((min == null) ? other.min == null : min.equals(other.min))
			&& ((max == null) ? other.max == null : max.equals(other.max));
	}

	public int hashCode() {
		int result = 0;
		result = result * 37 + ((min == null) ? 0 : min.hashCode());
		result = result * 37 + ((max == null) ? 0 : max.hashCode());
		return result;
	}

	public boolean isEmpty() {
		return (min == null) && (max == null);
	}

	public String toString() {
		return toString("v");
	}

	/**
	 * e.g. "E=1000.0-2000000.0", "E=1000.0-" or "E=" when empty.
	 */
	public String toString(String variable) {
		if (isEmpty()) {
			return variable + "=";
		}
		// Unlike the date and integer criteria, equal bounds are still written as a range, e.g.
		// "v=5.0-5.0".
		return variable + "=" + ((min != null) ? min.toString() : "") + "-" + ((max != null) ? max.toString() : "");
	}

	public Double getMin() {
		return min;
	}

	public Double getMax() {
		return max;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public void setMax(Double max) {
		this.max = max;
	}
}
