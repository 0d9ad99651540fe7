/*
 * Identifies a data block by its integer MT code, with type tag 1. code() and decodeMT convert the
 * id to and from the text form "MT<n>". toString adds the description from the "mt" resource
 * bundle. Ordering casts the other id to ReactionId and compares the codes. Unlike MTCode, this
 * class loads the bundle lazily on the first description lookup.
 */
package janus.database.endf;

import janus.database.DataBlockId;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * File: ReactionId.java
 * Project: janus
 * Description:
 */
public class ReactionId extends DataBlockId {
    public static final long serialVersionUID = 5350643909130537284L;
    private int MT;

    
    public ReactionId(int MT) {
        this.MT = MT;
    }
    
	/* (non-Javadoc)
	 * @see janus.database.DataBlockId#getType()
	 */
	public int getType() {
		// Type discriminator for data block ids; EXFORDatablockId returns 3.
		return 1;
	}
	
    public int compareToDataBlockId(DataBlockId o) {        
        // The other id must also be a ReactionId, or the cast throws ClassCastException. The
        // result is the difference of the codes, e.g. MT1 against MT18 gives -17.
        ReactionId other = (ReactionId) o;
        return MT - other.MT;
    }
    
    public int getMT() {
        return MT;
    }
    
    public String code() {
        return new StringBuffer().append("MT").append(Integer.toString(MT)).toString();
    }
    
    public static ReactionId decodeMT(String arg) {
        
        // Reverses code(): "MT102" becomes 102. A null argument fails here with
        // NullPointerException.
        if (!arg.startsWith("MT"))
            throw new IllegalArgumentException("ReactionId must starts with 'MT'");
        String numberStr = arg.substring(2);
        int mt;
        try {
            // "MT" with no digits, or "MTx", ends in IllegalArgumentException. A sign is accepted,
            // so "MT-5" decodes to -5.
            mt = Integer.parseInt(numberStr);
            return new ReactionId(mt);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Bad ReactionId syntax");
        }
        
    }

    public String toShortString() {
        return new StringBuffer().append("MT").append(Integer.toString(MT)).toString();
    }

    public String toString() {

        StringBuffer sb = new StringBuffer();
        sb.append("MT=");
        sb.append(MT);
        
        String description = getMTDescription(MT);
        if (description != null) {
            sb.append(" : ");
            sb.append(description);            
        }
        
        return sb.toString();
    }
    
    private static ResourceBundle lazzyMTStrings = null;
    public static String getMTDescription(int MT) {

        String key =
            new StringBuffer().append("mt").append(
                Integer.toString(MT)).append(
                ".text").toString();

        try {
            // The bundle is cached in a static field after the first load. If getBundle throws
            // MissingResourceException, the catch returns null and the field stays null, so the
            // next call tries again.
            if (lazzyMTStrings == null) {
                lazzyMTStrings = ResourceBundle.getBundle("mt");        
            }
            return lazzyMTStrings.getString(key);
        } catch (MissingResourceException e) {
            // key not found
            return null;
        }        

    }




}
