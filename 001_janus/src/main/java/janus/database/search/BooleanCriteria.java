package janus.database.search;

import java.util.Iterator;
import java.util.List;

/**
 * This is a search-criteria to implement a boolean 
 * condition in a query.
 * <p>
 * An example of use would be:<code><pre>
 * BooleanCriteria fromHere = new BooleanCriteria();
 * fromHere.fromCommandLine( "fromHere", args ); // Will put command param "fromHere=Yes" to be parsed
 * if( fromHere.isTrue() ) {
 *     // Yes, from here !
 * } 
 * else {
 *     // Not here
 * }
 * </pre></code>
 *
 */
public class BooleanCriteria implements SearchCriteria {
    /**
     * Serialization uses this fixed serial version id, so changing it breaks reading instances
     * serialized under the current value.
     */
    public static final long serialVersionUID = 5350643909130537284L; 

    // ///////////////////////////////////////////////////////////////////////
    // Instance attributes
    // ///////////////////////////////////////////////////////////////////////
    private Boolean selected;

    // ///////////////////////////////////////////////////////////////////////
    // SearchCriteria implementation
    // ///////////////////////////////////////////////////////////////////////

    /**
     * Resets the criteria, leaving no selection.
     */
    public void reset() {
        // null means "no selection", which is distinct from an explicit FALSE. isEmpty() still
        // treats both alike.
        selected = null;
    }


    /**
     * Initializes the selection from command line arguments. The selection is set from
     * a command parameter of the form "paramName=x" found in the given list, where x is one of
     * "true", "yes", "y", "false", "no" or "n" (case-insensitive).
     * If duplicate selections are found, only the last one is taken into account. "paramName=x" is removed 
     * from the list for each occurrence found so that redundant selection won't fail.
     * @param prefix The parameter name to look for in the command parameters. Must not be <code>null</code>.
     * @param args the list of arguments - often from <code>main( String args[] )</code>.
     * @throws IllegalStateException if prefix is <code>null</code>.
     * @throws IllegalArgumentException if the value is not a recognized boolean.
     */
    public void fromCommandLine(String prefix, List args) {
        if (prefix == null) {
            throw new IllegalStateException("Prefix required for BooleanCriteria");
        }
        // Both the prefix and each argument are lower-cased, so "FromHere=YES" matches the prefix
        // "fromhere" and yields the value "yes".
        prefix = prefix.toLowerCase();

        Iterator it = args.iterator();
        while (it.hasNext()) {
            String arg = (String) it.next();
            String argLower = arg.toLowerCase();

            // The "=" is part of the test, so the prefix "from" does not match "fromhere=yes".
            // "prefix=" with nothing after it reaches the else branch and throws.
            if (argLower.startsWith(prefix + "=")) {
                // Found one
                String valueStr = argLower.substring((prefix + "=").length());

                // The loop keeps going after a match, so with "x=yes x=no" the last one wins and
                // selected ends as FALSE.
                if ("true".equals(valueStr) || "yes".equals(valueStr) || "y".equals(valueStr)) {
                    selected = Boolean.TRUE;
                } 
                else if ("false".equals(valueStr) || "no".equals(valueStr) || "n".equals(valueStr)) {
                    selected = Boolean.FALSE;
                } 
                else {
                    // This throws before it.remove(), so the bad argument stays in the list.
                    // Earlier matches are already removed, and selected keeps whatever they set.
                    throw new IllegalArgumentException("Unexpected value for " + prefix + " : [" + valueStr + "]");
                }

                // Removal goes through the iterator, so no ConcurrentModificationException is
                // raised. The list must support Iterator.remove, otherwise
                // UnsupportedOperationException is thrown.
                it.remove(); // ... from argument list
            }
        }
    }

    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof BooleanCriteria)) {
            return false;
        }
        BooleanCriteria other = (BooleanCriteria) o;

        if (selected == null) {
            return other.selected == null;
        }
        // Boolean.equals(null) is false, so a set selection never equals an unset one.
        return selected.equals(other.selected);
    }

    public int hashCode() {
        int result = 0;
        if (selected != null) {
            // Boolean.hashCode is 1231 for true and 1237 for false, so this gives 0, 1231 or 1237,
            // consistent with equals.
            result = result * 27 + selected.hashCode();
        }
        return result;
    }

    /**
     * A boolean selection may be neglected for search. It is empty if <code>null</code> or <code>false</code>.
     */
    public boolean isEmpty() {
        // FALSE counts as empty here. Callers that must tell "set to false" from "unset" have to
        // use getBoolean().
        return (selected == null) || (!selected);
    }

    public String toString() {
        if (selected == null) {
            return "";
        }
        // An unset criteria prints as "" rather than a word, so callers can drop it when joining.
        return (selected.booleanValue() ? "True" : "False");
    }

    /**
     * Returns a string showing this criteria.
     * @param variable The variable name to use in the string output.
     */
    public String toString(String variable) {
        if (selected == null) {
            return "";
        }
        // Gives "" rather than "variable=" when unset.
        return (selected.booleanValue() ? variable + "=True" : variable + "=False");
    }

    // ///////////////////////////////////////////////////////////////////////
    // own
    // ///////////////////////////////////////////////////////////////////////
    /**
     * Result is <code>null</code> if no selection
     * or the selection exists with one of the possible values:
     * <code>Boolean.TRUE</code> or <code>Boolean.FALSE</code>
     */
    public Boolean getBoolean() {
        return selected;
    }

    /**
     * Says if the criteria has been set to "true". Note that if not set, it is thus neutral.
     */
    public boolean isTrue() {
        return (selected != null) && (selected.booleanValue());
    }

    /**
     * Set the selected value (may set to <code>null</code>).
     */
    public void setBoolean(Boolean b) {
        selected = b;
    }

    /**
     * Set the selected value.
     */
    public void setBoolean(boolean b) {
        // Matching elsewhere goes through equals()/booleanValue(), so a fresh instance here
        // behaves the same as Boolean.TRUE/FALSE.
        selected = new Boolean(b);
    }
}
