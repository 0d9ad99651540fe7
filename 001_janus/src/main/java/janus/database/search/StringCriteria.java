/*
 * Holds a sorted set of accepted strings. It is filled from a separator-split string, from one raw
 * value, from a command-line argument or from another criteria. Every value goes through normalize
 * on entry, where it is trimmed if asked and converted to the case mode, so the set always holds
 * stored-form values. stringMatch and match test a string against the set, and any string passes
 * while the set is empty. getCodeStr gives the values back comma-joined.
 */
package janus.database.search;

import janus.data.Code;
import janus.data.StringCode;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeSet;

import org.brametro.tools.StringToolbox;

/**
 * This is a search-criteria to implement a string condition in a query: a set of values, any of
 * which is accepted.
 * <p>
 * The case mode tells how values are stored and compared in SQL: 1 as given, 2 upper-cased
 * (compared with UPPER(column)), 3 lower-cased (compared with LOWER(column)). The values are
 * converted when added, so they always match the case of the SQL side.
 * <p>
 * An example of use would be:<code><pre>
 * StringCriteria libs = new StringCriteria(",;", 2, true);
 * libs.setPatterns("jeff-3.1, endf/b-vii.0"); // holds "JEFF-3.1" and "ENDF/B-VII.0"
 * libs.addPattern("a,b");                     // one more value, "A,B", not split
 * </pre></code>
 */
public class StringCriteria implements CodeCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	// ///////////////////////////////////////////////////////////////////////
	// Instance attributes
	// ///////////////////////////////////////////////////////////////////////
	/**
	 * The characters that separate values in a patterns string.
	 */
	private final String separators;
	private final int caseMode;
	/**
	 * Values are trimmed when added, and blank values are dropped.
	 */
	private final boolean trim;
	/**
	 * Sorted, so the code string and the SQL values come in a stable order.
	 */
	private SortedSet values;

	// ///////////////////////////////////////////////////////////////////////
	// Constructors
	// ///////////////////////////////////////////////////////////////////////
	public StringCriteria(String separators, int caseMode, boolean trim) {
		this.separators = separators;
		this.caseMode = caseMode;
		this.trim = trim;
		// A TreeSet also drops duplicates, so adding the same value twice keeps it once. Without
		// trim, " a" and "a" are kept as two different values.
		this.values = new TreeSet();
	}

	// ///////////////////////////////////////////////////////////////////////
	// SearchCriteria implementation
	// ///////////////////////////////////////////////////////////////////////
	public void reset() {
		values.clear();
	}

	/**
	 * Initializes the selection from the first argument "prefix=values" found in the list, which is
	 * then removed. The name is matched ignoring case; the values keep theirs until the case mode
	 * converts them.
	 */
	public void fromCommandLine(String prefix, List args) {
		String arg = IntegerRangeCriteria.findArgument(prefix, args, "StringCriteria");
		if (arg != null) {
			// Skips the prefix and the '=' after it: prefix "lib" with argument "lib=jeff" gives
			// "jeff", which is then split and case-converted.
			setPatterns(arg.substring(prefix.length() + 1));
			// The argument is removed so that it is consumed and is not seen again by whatever
			// reads the rest of the list.
			args.remove(arg);
		}
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof StringCriteria)) {
			return false;
		}
		// Only the values are compared; separators, case mode and trim are ignored. hashCode
		// follows the same rule, so the two stay consistent.
		return values.equals(((StringCriteria) o).values);
	}

	public int hashCode() {
		return values.hashCode();
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	public String getCodeStr() {
		// Values are always joined with a comma, whatever the separators, so setPatterns splits
		// this string back only if ',' is among the separators.
		return StringToolbox.join(",", values);
	}

	public String toString() {
		return toString("v");
	}

	public String toString(String variable) {
		return variable + "=" + getCodeStr();
	}

	// ///////////////////////////////////////////////////////////////////////
	// Own
	// ///////////////////////////////////////////////////////////////////////
	public int getCaseMode() {
		return caseMode;
	}

	public boolean isSingleValue() {
		return values.size() == 1;
	}

	/**
	 * @throws RuntimeException if not a single value.
	 */
	public String getSingleValue() {
		if (!isSingleValue()) {
			throw new RuntimeException("Not a single value");
		}
		// The set is sorted, so first() is the only value here.
		return (String) values.first();
	}

	/**
	 * A copy of the selected values (Strings).
	 */
	public Set getValues() {
		// A new set is returned, so changing it leaves this criteria unchanged.
		return new TreeSet(values);
	}

	public String getPatterns() {
		return getCodeStr();
	}

	/**
	 * Adds the string as one value, without splitting it at the separators.
	 */
	public void addPattern(String s) {
		String v = normalize(s);
		// Only an empty string is dropped. With trim, blank input is already empty here; without
		// trim, "  " is kept as a value.
		if (v.length() > 0) {
			values.add(v);
		}
	}

	/**
	 * Replaces the selection by the single value s.
	 */
	public void setPattern(String s) {
		reset();
		addPattern(s);
	}

	/**
	 * Adds each value of the string, split at the separators. Nothing is done for null.
	 */
	public void addPatterns(String s) {
		if (s == null) {
			return;
		}
		// Each character of separators ends a token, and empty tokens are skipped: with ",;" the
		// string "a,,b;" yields only "a" and "b".
		StringTokenizer st = new StringTokenizer(s, separators);
		while (st.hasMoreTokens()) {
			addPattern(st.nextToken());
		}
	}

	public void setPatterns(String s) {
		reset();
		addPatterns(s);
	}

	/**
	 * The given criteria must be a StringCriteria.
	 */
	public void initWith(CodeCriteria codeCriteria) {
		// Only the values are taken over; this criteria keeps its own case mode, trim and
		// separators. The values are not normalized again.
		this.values = new TreeSet(((StringCriteria) codeCriteria).values);
	}

	/**
	 * Matches the string value of a {@link StringCode}, with the code's own case sensitivity.
	 * @throws ClassCastException if the code is not a StringCode
	 */
	public boolean match(Code c) {
		StringCode sc = (StringCode) c;
		return stringMatch(sc.getStringValue(), sc.isCaseSensitive());
	}

	/**
	 * True if s is one of the values, or if the criteria is empty.
	 */
	public boolean stringMatch(String s, boolean caseSensitive) {
		if (isEmpty()) {
			return true;
		}
		// s is only trimmed, never case-converted. A case-sensitive match therefore needs s
		// already in the stored case: with case mode 2, "jeff" does not match "JEFF".
		String v = trim ? s.trim() : s;
		for (Iterator it = values.iterator(); it.hasNext(); ) {
			String value = (String) it.next();
			// The values are scanned one by one, because a match that ignores case cannot use the
			// set's own lookup.
			if (caseSensitive ? value.equals(v) : value.equalsIgnoreCase(v)) {
				return true;
			}
		}
		return false;
	}

	private String normalize(String s) {
		String v = trim ? s.trim() : s;
		// Any mode other than 2 or 3, including 1, leaves the value as given.
		switch (caseMode) {
			case 2 :
				return v.toUpperCase();
			case 3 :
				return v.toLowerCase();
			default :
				return v;
		}
	}
}
