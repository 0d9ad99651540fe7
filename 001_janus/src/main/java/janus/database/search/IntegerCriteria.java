package janus.database.search;

import janus.data.Code;
import janus.data.IntCode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * This is a search-criteria to implement an integer condition in a query.
 * The interface is mainly defined in the {@link CodeCriteria} interface.
 * <p>
 * An example of use would be:<code><pre>
 * IntegerCriteria gates = new IntegerCriteria( 0, 9 );
 * gates.fromCommandLine( "gate", args ); // Will put command param "gate=0-3,9" to be parsed
 * if( gates.intMatch( 2 ) ) {
 *     // Yes, the gate is between 0, 1, 2, or 3 ... or == 9
 * } 
 * else {
 *     // No, not the good gate
 * }
 * </pre></code>
 * <p>
 * An integer constraint is composed thus of a
 * collection of simple {@link IntegerRangeCriteria} under the hood: <code><pre>
 * IntegerRangeCriteria p = new IntegerRangeCriteria( 12, 18 );
 * IntegerCriteria ic = new IntegerCriteria( -100, 100 );
 * ic.addPoint( 99 );
 * ic.addRange( p ); // Or: ic.addRange( 12, 18 )
 * if( ic.intMatch( 15 ) ) {} // Will say "true", because 12 <= 15 <= 18
 * if( ic.intMatch( 99 ) ) {} // Will say "true", because 99 is in 99..99
 * if( ic.intMatch( 1000 ) ) {} // Will say "false", because 1000 is not in 99..99 nor 12..18
 * </pre></code>
 * 
 */
public class IntegerCriteria implements CodeCriteria {
    public static final long serialVersionUID = 5350643909130537284L; 

    // ///////////////////////////////////////////////////////////////////////
    // Class attributes
    // ///////////////////////////////////////////////////////////////////////
    public static final String SEPARATORS = ",;";

    // ///////////////////////////////////////////////////////////////////////
    // Instance attributes
    // ///////////////////////////////////////////////////////////////////////
    private final int minValue;
    /**
     * The bounds never limit matching. They only fill open range ends in getValues().
     */
    private final int maxValue;
    /**
     * A HashSet holds each range once, by the ranges' own equals, and iterates in no defined
     * order. Printed codes may therefore come out in any order.
     */
    private Set ranges;

    // ///////////////////////////////////////////////////////////////////////
    // Inner classes
    // ///////////////////////////////////////////////////////////////////////
    public class RangesIterator implements Iterator {
        /**
         * Iterates the set that was current when the iterator was created. remove() deletes from
         * that set, and adding ranges meanwhile makes the next call fail fast.
         */
        private Iterator internalIterator;

        public RangesIterator() {
            this.internalIterator = ranges.iterator();
        }

        public boolean hasNext() {
            return internalIterator.hasNext();
        }

        public Object next() {
            return internalIterator.next();
        }

        public IntegerRangeCriteria nextRange() {
            return (IntegerRangeCriteria) internalIterator.next();
        }

        public void remove() {
            internalIterator.remove();
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // Constructors
    // ///////////////////////////////////////////////////////////////////////

    /**
     * The given bounds are used in place of the missing ends of open ranges.
     */
    public IntegerCriteria(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;

        ranges = new HashSet();
    }

    public IntegerCriteria(IntegerCriteria toCopy) {
        this.minValue = toCopy.minValue;
        this.maxValue = toCopy.maxValue;

        // A new set is built here, so adding or removing ranges later in either instance leaves
        // the other untouched.
        ranges = new HashSet();
        Iterator it = toCopy.ranges.iterator();
        while (it.hasNext()) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            ranges.add(new IntegerRangeCriteria(r));
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // SearchCriteria implementation
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Resets the criteria, leaving no selection.
     */
    public void reset() {
        ranges.clear();
    }

    /**
     * Initializes the selection from command line arguments, i.e. for example:
     * "genes=7,8,9" would have the effect to select those three genes.
     * The criteria is left unchanged if a command parameter formed thus cannot
     * be found in the given list. Only the first occurrence is taken into account
     * and removed from the list.
     * @param prefix The parameter name to look for in the command parameters.
     * @param args the list of arguments - often from <code>main( String args[] )</code>.
     */
    public void fromCommandLine(String prefix, List args) {
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for IntegerCriteria");
        }
        prefix = prefix.toLowerCase();

        Iterator it = args.iterator();
        while (it.hasNext()) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();

            if (argLower.startsWith(prefix + "=")) {
                // Found one
                String str = argLower.substring((prefix + "=").length());

                // setPatterns() clears the existing ranges first. If decoding throws midway, the
                // criteria keeps only the tokens decoded so far, and the argument is not removed.
                setPatterns(str); // Might throw exception
                it.remove(); // ... from argument list
                // Stops at the first match. Later "prefix=" arguments stay in args, unlike
                // BooleanCriteria, which consumes all of them.
                break;
            }
        }
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof IntegerCriteria)) {
            return false;
        }
        IntegerCriteria other = (IntegerCriteria) o;

        // minValue/maxValue are ignored, so criteria with different bounds but the same ranges are
        // equal. hashCode matches this.
        return ranges.equals(other.ranges);
    }

    public int hashCode() {
        int result = 0;
        result = result * 27 + ranges.hashCode();
        return result;
    }

    /**
     * An integer constraint is empty iff it contains no {@link IntegerRangeCriteria} at all
     * OR if all the ranges are empty.
     */
    public boolean isEmpty() {
        // Test all ranges
        Iterator it = ranges.iterator();
        // No ranges at all also gives true.
        while (it.hasNext()) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            if (!r.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the codes of the non-empty {@link IntegerRangeCriteria}s separated by ",",
     * e.g. "1,2,3-6,7,8-11".
     * 
     * @see IntegerRangeCriteria#code()
     */
    public String getCodeStr() {
        StringBuffer sb = new StringBuffer();
        RangesIterator it = iterator();
        int nbAdded = 0;
        while (it.hasNext()) {
            IntegerRangeCriteria r = it.nextRange();
            // Empty ranges are skipped, so a criteria whose ranges are all empty prints as "".
            if (!r.isEmpty()) {
                if (nbAdded > 0) {
                    sb.append(",");
                }
                sb.append(r.code());
                nbAdded++;
            }
        }
        return sb.toString();
    }

    /**
     * Same as {@link #toString(String)} with "v" as variable name.
     */
    public String toString() {
        return toString("v");
    }

    /**
     * Returns a string showing this criteria using the given variable name as left term.
     */
    public String toString(String variable) {
        StringBuffer sb = new StringBuffer();
        sb.append(variable);
        sb.append("=");
        // An empty criteria yields "v=" with nothing after it.
        sb.append(getCodeStr());
        return sb.toString();
    }

    // ///////////////////////////////////////////////////////////////////////
    // Own
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Returns <code>true</code> iff the criteria defines just one ranges of length 1
     */
    public boolean isSingleValue() {
        // Exactly one range is required. An extra empty range alongside a single value therefore
        // makes this false.
        return (ranges.size() == 1) && ((IntegerRangeCriteria) ranges.iterator().next()).isSingleValue();
    }

    /**
     * If the criteria defines just one ranges of length 1, returns this single value.
     * @throws RuntimeException if not a single value.
     */
    public int getSingleValue() {
        if (!isSingleValue()) {
            throw new RuntimeException("Not a single value");
        }
        return ((IntegerRangeCriteria) ranges.iterator().next()).getSingleValue();
    }

    /**
     * Returns the exhaustive set of different values hidden in the criteria, i.e. by listing
     * all ranges. Open range ends are replaced by the bounds given at construction.
     */
    public Set getValues() {
        Set result = new HashSet();
        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            // Open ends take the constructor bounds. With bounds 0..9, an open start up to 3 gives
            // {0,1,2,3}.
            int from = (r.getMin() != null) ? r.getMin().intValue() : minValue;
            int to = (r.getMax() != null) ? r.getMax().intValue() : maxValue;
            // Both ends are included. One Integer is added per value, so size grows with range
            // width, and from > to adds nothing.
            for (int i = from; i <= to; i++) {
                result.add(new Integer(i));
            }
        }
        return result;
    }

    /**
     * How many ranges defined here ?
     */
    public int getNbRanges() {
        return ranges.size();
    }

    /**
     * Returns an iterator on the encapsulated ranges.
     */
    public RangesIterator iterator() {
        return new RangesIterator();
    }

    /**
     * Same as {@link #getCodeStr()}.
     */
    public String getPatterns() {
        return getCodeStr();
    }

    /**
     * Adds a single {@link IntegerRangeCriteria} in ranges
     */
    public void addPoint(int v) {
        ranges.add(new IntegerRangeCriteria(v));
    }

    /**
     * Adds an {@link IntegerRangeCriteria} representing {min..max}
     * in ranges.
     */
    public void addRange(int min, int max) {
        ranges.add(new IntegerRangeCriteria(min, max));
    }

    /**
     * Adds an {@link IntegerRangeCriteria} in ranges.
     */
    public void addRange(IntegerRangeCriteria range) {
        // The given instance itself is stored, not a copy, so later changes to it show up in this
        // criteria.
        ranges.add(range);
    }

    /**
     * Replaces all the previous ranges by the ones read from the given string.
     * @see #addPatterns(String)
     * @throws IllegalArgumentException on parsing errors.
     */
    public void setPatterns(String s) throws IllegalArgumentException {
        reset();
        addPatterns(s);
    }

    /**
     * Reads the coded ranges separated by {@link #SEPARATORS}: "2-5,23-26,13,18"
     * <p>
     * Each token is decoded by {@link IntegerRangeCriteria#decode(String)}.
     * Nothing is done if the string is <code>null</code>.
     * @param s the string to parse
     * @throws IllegalArgumentException on parsing errors.
     */
    public void addPatterns(String s) throws IllegalArgumentException {
        if (s == null) {
            return;
        }

        // StringTokenizer skips empty tokens. "1,,2;" yields two ranges, and "" adds none.
        StringTokenizer st = new StringTokenizer(s, SEPARATORS);

        while (st.hasMoreTokens()) {
            String token = st.nextToken();

            IntegerRangeCriteria r = IntegerRangeCriteria.decode(token); // Might have a pending exception
            ranges.add(r);
        }
    }

    /**
     * Re-initializes the instance of IntegerCriteria
     * with the given one, which must be an IntegerCriteria.
     */
    public void initWith(CodeCriteria codeCriteria) {
        // Any other CodeCriteria type fails here with ClassCastException.
        initWith((IntegerCriteria) codeCriteria);
    }

    /**
     * Re-initializes the ranges of this instance
     * with copies of the ranges of the given one.
     */
    public void initWith(IntegerCriteria integerCriteria) {
        // The old set is replaced, not cleared. A RangesIterator obtained earlier keeps iterating
        // the old ranges, and the bounds stay as constructed.
        this.ranges = new HashSet();
        Iterator it = integerCriteria.ranges.iterator();
        while (it.hasNext()) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            ranges.add(new IntegerRangeCriteria(r));
        }
    }

    /**
     * Returns <code>true</code> iff the given {@link Code} matches the constraints defined.
     * @throws ClassCastException if the code is not an IntCode instance
     * @throws NullPointerException if the code is null
     */
    public boolean match(Code c) {
        return intMatch(((IntCode) c).getIntValue());
    }

    /**
     * Tells if the given integer value would be matched by this criteria, i.e.
     * if at least one range is satisfied.
     */
    public boolean intMatch(int i) {
        // An empty criteria sets no constraint, so every value matches.
        if (isEmpty()) {
            return true;
        }

        Iterator it = ranges.iterator();
        while (it.hasNext()) {
            IntegerRangeCriteria r = (IntegerRangeCriteria) it.next();
            if (r.intMatch(i)) {
                return true;
            }
        }
        return false;
    }
}
