/*
 * Wraps an integer reaction code and formats it for lists, tables and plain text. Descriptions
 * come from the "mt" resource bundle under the key "mt<N>.text". The bundle is loaded once, when
 * the class is initialized, so a missing bundle makes class loading fail rather than a single
 * lookup. Codes order by their integer value. The looked-up description decides isRarelyUsed and
 * is added to the list and table strings.
 */
package janus.database.endf;

import janus.data.IntCode;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * File: MTCode.java
 * Project: janus
 * Description: corresponding to the MT code of the Reaction
 */
public class MTCode implements Serializable, Comparable, IntCode {

    public static final long serialVersionUID = 5350643909130537284L;

    public final static int MINIMUM_VALUE = 1;
    public final static int MAXIMUM_VALUE = 999;
    private int mt;
    private static ResourceBundle MTStrings =
        ResourceBundle.getBundle("mt");

    public MTCode(int mt) {
        this.mt = mt;
    }

    public int compareTo(Object o) {
        MTCode other = (MTCode) o;
        // Returns the plain difference of the two codes. For example, MT=2 against MT=102 gives
        // -100, so the lower code sorts first.
        return mt - other.mt;
    }

    public int getMt() {
        return mt;
    }

    public static String getMTDescription(int MT) {

        // Builds the key from the code. For example, 102 gives "mt102.text".
        String key =
            new StringBuffer().append("mt").append(
                Integer.toString(MT)).append(
                ".text").toString();

        try {
            return MTStrings.getString(key);
        } catch (MissingResourceException e) {
            // key not found
        }
        // A key with no bundle entry gives null instead of an exception, and every caller here
        // checks for that null.
        return null;

    }
    
	/* (non-Javadoc)
	 * @see janus.data.IntCode#getIntValue()
	 */
	public int getIntValue() {
		return mt;
	}
    
    public boolean isRarelyUsed() {
        
        String mtDescription = getMTDescription(mt);
        // A code with no description at all counts as rarely used, the same as descriptions that
        // begin with "(not allowed" or "(unassigned".
        if (mtDescription == null)
            return true;
		if (mtDescription.startsWith("(not allowed"))
			return true;
		if (mtDescription.startsWith("(unassigned"))
			return true;
		return false;
    }
    
    public String getListString() {
        StringBuffer result = new StringBuffer();
        result.append("MT=");
        result.append(Integer.toString(mt));
        
        String description = getMTDescription(mt);
        // The " : description" suffix is added only when an entry exists, so an unknown code shows
        // just "MT=102".
        if (description != null) {
            result.append(" : ");
            result.append(description);            
        }
        return result.toString();
    }

    public String getListTooltip() {
       return null;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("MT=");
        result.append(Integer.toString(mt));
        return result.toString();
    }

	public String getTableString() {
		return getListString();
	}

	public String getTableTooltip() {
		// Returns the raw description, which is null when the bundle has no entry for the code.
		return getMTDescription(mt);
	}
}
