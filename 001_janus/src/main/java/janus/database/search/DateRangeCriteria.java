/*
 * Holds an optional lower and upper EXFOR reference date. fromCommandLine uses the argument lookup
 * and range splitting of IntegerRangeCriteria, then parses each bound. Equality and hashing
 * compare dates through toIntValue, and toString writes the bounds back in their coded form. The
 * extract methods turn the range into year or month IntegerRangeCriteria.
 */
package janus.database.search;

import janus.format.exfor.data.reference.EXFOR_ReferenceDate;

import java.util.List;

/**
 * This is a search-criteria for a range of reference dates, each bound being optional.
 * <p>
 * It is read from "from-to", "from-" or "-to", each date coded as in EXFOR references: "1985",
 * "198506" or "19850612".
 */
public class DateRangeCriteria implements SearchCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * null means no lower bound.
	 */
	private EXFOR_ReferenceDate min;
	/**
	 * null means no upper bound.
	 */
	private EXFOR_ReferenceDate max;

	/**
	 * Reads the range from the first argument "prefix=from-to" found in the list, which is then
	 * removed.
	 * @throws IllegalArgumentException if a date cannot be read
	 */
	public void fromCommandLine(String prefix, List args) {
		String arg = IntegerRangeCriteria.findArgument(prefix, args, "DateRangeCriteria");
		if (arg != null) {
			// The value starts after the prefix and its '='. A single date such as "1985" gives
			// the same text for both bounds, so min and max end up equal.
			String[] bounds = IntegerRangeCriteria.splitRange(arg.substring(prefix.length() + 1));
			min = (bounds[0] != null) ? parseDate(bounds[0]) : null;
			max = (bounds[1] != null) ? parseDate(bounds[1]) : null;
			// A bad date throws before this point, so the argument stays in the list, although min
			// may already have been replaced.
			args.remove(arg);
		}
	}

	private static EXFOR_ReferenceDate parseDate(String codedDate) {
		try {
			// Any failure of the parser, checked or not, is rethrown as an
			// IllegalArgumentException that quotes the text.
			return EXFOR_ReferenceDate.parseDate(codedDate);
		} catch (Exception e) {
			throw new IllegalArgumentException("Bad date : [" + codedDate + "] " + e.getMessage());
		}
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof DateRangeCriteria)) {
			return false;
		}
		DateRangeCriteria other = (DateRangeCriteria) o;
		return sameDate(min, other.min) && sameDate(max, other.max);
	}

	private static boolean sameDate(EXFOR_ReferenceDate d1, EXFOR_ReferenceDate d2) {
		// Two missing bounds match. Otherwise both bounds must exist and have the same int value.
		return (d1 == null) ? d2 == null : (d2 != null) && d1.toIntValue() == d2.toIntValue();
	}

	public int hashCode() {
		int result = 0;
		// Built from toIntValue, like equals, so equal ranges hash alike. A missing bound counts
		// as 0.
		result = result * 37 + ((min == null) ? 0 : min.toIntValue());
		result = result * 37 + ((max == null) ? 0 : max.toIntValue());
		return result;
	}

	public boolean isEmpty() {
		return (min == null) && (max == null);
	}

	public String toString() {
		return toString("v");
	}

	/**
	 * e.g. "Date=1985-199006", or "Date=" when empty.
	 */
	public String toString(String variable) {
		if (isEmpty()) {
			return variable + "=";
		}
		// A single date is written once, e.g. "Date=1985" rather than "Date=1985-1985".
		if (isSingleValue()) {
			return variable + "=" + format(min);
		}
		// Either side may be empty here, giving "v=1985-" or "v=-1990".
		return variable + "=" + format(min) + "-" + format(max);
	}

	/**
	 * The coded form: year, then the month and day when known.
	 */
	private static String format(EXFOR_ReferenceDate d) {
		if (d == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		sb.append(d.getYear());
		if (d.getMonth() != null) {
			// Month and day are padded to two digits, so 1985, month 6, day 3 gives "19850603". A
			// day is written only together with its month.
			sb.append((d.getMonth().intValue() < 10) ? "0" : "").append(d.getMonth());
			if (d.getDay() != null) {
				sb.append((d.getDay().intValue() < 10) ? "0" : "").append(d.getDay());
			}
		}
		return sb.toString();
	}

	public EXFOR_ReferenceDate getMin() {
		return min;
	}

	public EXFOR_ReferenceDate getMax() {
		return max;
	}

	public void setMin(EXFOR_ReferenceDate min) {
		this.min = min;
	}

	public void setMax(EXFOR_ReferenceDate max) {
		this.max = max;
	}

	/**
	 * Both bounds are the same date.
	 */
	public boolean isSingleValue() {
		// The check goes through sameDate, so two distinct date objects of equal value count as
		// one date. A null min is never a single value.
		return (min != null) && sameDate(min, max);
	}

	/**
	 * The range of the years of the bounds.
	 */
	public IntegerRangeCriteria extractYearCriteria() {
		IntegerRangeCriteria result = new IntegerRangeCriteria();
		if (min != null) {
			// Only the year is kept, so 198506-199003 becomes 1985-1990.
			result.setMin(new Integer(min.getYear()));
		}
		if (max != null) {
			result.setMax(new Integer(max.getYear()));
		}
		return result;
	}

	/**
	 * The range of the months of the bounds, set only when both bounds fall in the same year:
	 * otherwise a month range would drop the dates of the years between them, and it is empty.
	 */
	public IntegerRangeCriteria extractMonthCriteria() {
		IntegerRangeCriteria result = new IntegerRangeCriteria();
		// For example, 198503-198511 gives months 3-11. A bound with no month passes null, which
		// leaves that side open.
		if ((min != null) && (max != null) && (min.getYear() == max.getYear())) {
			result.setMin(min.getMonth());
			result.setMax(max.getMonth());
		}
		return result;
	}
}
