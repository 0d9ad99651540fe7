/*
 * Holds an optional lower and upper Integer bound and reads and writes them in a short text code.
 * It also holds the package helpers findArgument and splitRange, which the date and real range
 * criteria share, so changing their parsing changes how every range argument is read. code and
 * decode are inverse, except that the "" of an empty range is rejected by decode.
 */
package janus.database.search;

import java.util.Iterator;
import java.util.List;

/**
 * This is a search-criteria for an integer range, each bound being optional.
 * <p>
 * Its code is "5" for a single value, "2-5" for a range, "2-" and "-5" for ranges open at one end,
 * and "" when empty. Values are not negative: a leading "-" opens the range.
 */
public class IntegerRangeCriteria implements SearchCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	// ///////////////////////////////////////////////////////////////////////
	// Instance attributes
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * null means no lower bound.
	 */
	private Integer min;
	/**
	 * null means no upper bound.
	 */
	private Integer max;

	// ///////////////////////////////////////////////////////////////////////
	// Constructors
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * An empty range.
	 */
	public IntegerRangeCriteria() {
	}

	/**
	 * The single value v.
	 */
	public IntegerRangeCriteria(int v) {
		this(v, v);
	}

	/**
	 * min..max, both included.
	 */
	public IntegerRangeCriteria(int min, int max) {
		// Nothing checks that min is at most max. An inverted range such as 5-2 matches no value
		// in intMatch.
		this.min = new Integer(min);
		this.max = new Integer(max);
	}

	public IntegerRangeCriteria(IntegerRangeCriteria toCopy) {
		// Integer objects are immutable, so sharing them is enough for an independent copy.
		this.min = toCopy.min;
		this.max = toCopy.max;
	}

	/**
	 * Reads a code as written by {@link #code()}.
	 * @throws NumberFormatException if a bound is not a number
	 * @throws IllegalArgumentException if the token holds no bound at all
	 */
	public static IntegerRangeCriteria decode(String token) throws IllegalArgumentException {
		// A lone number such as "7" gives 7 for both bounds, so the result is a single value. An
		// empty or dash-only token throws here.
		String[] bounds = splitRange(token);
		IntegerRangeCriteria result = new IntegerRangeCriteria();
		if (bounds[0] != null) {
			result.min = Integer.valueOf(bounds[0]);
		}
		if (bounds[1] != null) {
			result.max = Integer.valueOf(bounds[1]);
		}
		return result;
	}

	/**
	 * Splits "a-b", "a-", "-b" or "a" into its lower and upper bound texts, null for a missing
	 * one ("a" gives a for both). A "-" right after an exponent mark (e or E) belongs to the number,
	 * so "1e-3-2" gives "1e-3" and "2".
	 * @throws IllegalArgumentException if no bound is given
	 */
	static String[] splitRange(String token) throws IllegalArgumentException {
		String s = token.trim();
		int iDash = -1;
		// Finds the first dash that separates the bounds. A dash at position 0 opens the range,
		// and a dash right after 'e' or 'E' is an exponent sign and is skipped.
		for (int i = 0; i < s.length() && iDash < 0; i++) {
			if (s.charAt(i) == '-' && (i == 0 || Character.toLowerCase(s.charAt(i - 1)) != 'e')) {
				iDash = i;
			}
		}
		if (iDash < 0) {
			// With no separating dash, only an empty or blank token has nothing to return.
			if (s.length() == 0) {
				throw new IllegalArgumentException("Empty range");
			}
			return new String[] {s, s};
		}
		String from = s.substring(0, iDash).trim();
		String to = s.substring(iDash + 1).trim();
		// A lone "-" has neither bound.
		if (from.length() == 0 && to.length() == 0) {
			throw new IllegalArgumentException("Range without bound : [" + token + "]");
		}
		// Only the first separating dash counts, so "2-5-7" gives "2" and "5-7", which
		// Integer.valueOf then rejects.
		return new String[] {(from.length() > 0) ? from : null, (to.length() > 0) ? to : null};
	}

	/**
	 * The first argument "prefix=value" of the list, the name in any case, or null; the caller
	 * removes it once its value is read.
	 * @throws IllegalStateException if prefix is null
	 */
	static String findArgument(String prefix, List args, String criteriaName) {
		if (prefix == null) {
			throw new IllegalStateException("Prefix required for " + criteriaName);
		}
		// Both sides are lower-cased, so "Z=5" matches the prefix "z". The appended '=' keeps
		// "za=3" from matching "z".
		String start = prefix.toLowerCase() + "=";
		for (Iterator it = args.iterator(); it.hasNext();) {
			String arg = (String) it.next();
			// The first match wins, and any later argument with the same name stays in the list.
			if (arg.toLowerCase().startsWith(start)) {
				return arg;
			}
		}
		return null;
	}

	// ///////////////////////////////////////////////////////////////////////
	// SearchCriteria implementation
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * Reads the range from the first argument "prefix=code" found in the list, which is then
	 * removed.
	 * @throws IllegalArgumentException if the code cannot be decoded
	 */
	public void fromCommandLine(String prefix, List args) {
		String arg = findArgument(prefix, args, "IntegerRangeCriteria");
		if (arg != null) {
			// The value starts after the prefix and its '='. The prefix length is the same
			// whatever case the argument used.
			IntegerRangeCriteria r = decode(arg.substring(prefix.length() + 1));
			min = r.min;
			max = r.max;
			// Removed only after decoding succeeds, so a bad code throws with the bounds and the
			// list unchanged.
			args.remove(arg);
		}
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof IntegerRangeCriteria)) {
			return false;
		}
		IntegerRangeCriteria other = (IntegerRangeCriteria) o;
		return ((min == null) ? other.min == null : min.equals(other.min))
			&& ((max == null) ? other.max == null : max.equals(other.max));
	}

	public int hashCode() {
		int result = 0;
		// Mixes both bounds in the same order as equals, with 0 for a missing one, so equal ranges
		// hash alike.
		result = result * 37 + ((min == null) ? 0 : min.hashCode());
		result = result * 37 + ((max == null) ? 0 : max.hashCode());
		return result;
	}

	/**
	 * Empty when it has no bound at all.
	 */
	public boolean isEmpty() {
		return (min == null) && (max == null);
	}

	public String toString() {
		return code();
	}

	public String toString(String variable) {
		return variable + "=" + code();
	}

	// ///////////////////////////////////////////////////////////////////////
	// Own
	// ///////////////////////////////////////////////////////////////////////
	public Integer getMin() {
		return min;
	}

	public Integer getMax() {
		return max;
	}

	public void setMin(Integer min) {
		this.min = min;
	}

	public void setMax(Integer max) {
		this.max = max;
	}

	public boolean isSingleValue() {
		// Integer.equals compares values, so two distinct objects holding 5 make a single value. A
		// null min never does.
		return (min != null) && min.equals(max);
	}

	/**
	 * @throws RuntimeException if not a single value.
	 */
	public int getSingleValue() {
		// Empty and open ranges, as well as true ranges, throw here.
		if (!isSingleValue()) {
			throw new RuntimeException("Not a single value");
		}
		return min.intValue();
	}

	/**
	 * True if i lies within the bounds (both included); an empty range matches every value.
	 */
	public boolean intMatch(int i) {
		// For example, "2-" matches 2 and above and "-5" matches up to 5. An empty range returns
		// true for any i.
		return ((min == null) || (i >= min.intValue())) && ((max == null) || (i <= max.intValue()));
	}

	/**
	 * "5", "2-5", "2-", "-5", or "" when empty.
	 */
	public String code() {
		if (isEmpty()) {
			return "";
		}
		if (isSingleValue()) {
			return min.toString();
		}
		// An open side is written empty: min 2 with no max gives "2-", and max 5 with no min gives
		// "-5", which decode reads back the same way.
		return ((min != null) ? min.toString() : "") + "-" + ((max != null) ? max.toString() : "");
	}
}
