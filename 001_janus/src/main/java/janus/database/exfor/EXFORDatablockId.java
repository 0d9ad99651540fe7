/*
 * Identifies an EXFOR data block by a required SF3 string and an optional SF4 string, with type
 * tag 3. code() and decodeX4 convert the id to and from the form "X4(,SF3)SF4", and toString uses
 * the same form without the "X4" prefix. Ids sort by SF3 first, then by SF4, with a null SF4
 * before any non-null one.
 */
package janus.database.exfor;

import janus.database.DataBlockId;

/**
 * File: EXFORDatablockId.java
 * Project: janus
 * Description:
 */
public class EXFORDatablockId extends DataBlockId {
    public static final long serialVersionUID = 5350643909130537284L;

    private String sf3;
    private String sf4;

    public EXFORDatablockId(String sf3, String sf4) {
        super();
        // SF3 may not be null. SF4 may be null, and null means the id has no suffix.
        if (sf3 == null)
            throw new IllegalArgumentException("SF3 is null");
        this.sf3 = sf3;
        this.sf4 = sf4;
    }

    public int compareToDataBlockId(DataBlockId o) {                                          
        EXFORDatablockId other = (EXFORDatablockId) o; 
        
        // SF3 decides the order whenever the two differ, e.g. "A" sorts before "B" whatever the
        // SF4 values are.
        if (!sf3.equals(other.sf3))                      
            return sf3.compareTo(other.sf3);
        
        if (sf4 == null && other.sf4 == null)
            return 0;
        
        // A missing SF4 sorts before a present one, so (,A) comes before (,A)B.
        if (sf4 == null && other.sf4 != null)
            return -1;

        if (sf4 != null && other.sf4 == null)
            return 1;

        return sf4.compareTo(other.sf4);
    }

	/* (non-Javadoc)
	 * @see janus.database.DataBlockId#getType()
	 */
	public int getType() {
		return 3;
	}

    public String code() {
        StringBuffer sb = new StringBuffer();
        sb.append("X4(,");
        sb.append(sf3);
        sb.append(')');
        // With no SF4 the code ends at the bracket, e.g. "X4(,A)"; with SF4 "B" it is "X4(,A)B".
        if (sf4 != null)
            sb.append(sf4);

        return sb.toString();
    }

    public static EXFORDatablockId decodeX4(String arg) {
        
        if (!arg.startsWith("X4(,"))
            throw new IllegalArgumentException("EXFORDatablockId code must starts with 'X4(,'");

        int iClosing = arg.indexOf(')');

        // The prefix is 4 characters long. An index of 4 or less means either no ')' at all (-1)
        // or an empty SF3, as in "X4(,)", and both are rejected.
        if (iClosing <= "X4(,".length())
            throw new IllegalArgumentException("Bad EXFORDatablockId syntax");

        String sf3 = arg.substring("X4(,".length(), iClosing);
        String sf4 = null;
        // Nothing after ')' leaves SF4 null, so "X4(,A)" decodes back to a null suffix, matching
        // what code() writes for null.
        if (iClosing + 1 < arg.length())
            sf4 = arg.substring(iClosing + 1);

        return new EXFORDatablockId(sf3, sf4);
    }
    
    public String toString() {
        return toShortString();
    }

    public String toShortString() {                                                
        StringBuffer sb = new StringBuffer();
        sb.append("(,");
        sb.append(sf3);
        sb.append(')');
        if (sf4 != null)
            sb.append(sf4);

        return sb.toString();
    }
    
    /*
     * @return Returns the sf3.
     * @uml.property name="sf3"
     */
    public String getSF3() {
        return sf3;
    }
    /*
     * @return Returns the sf4.
     * @uml.property name="sf4"
     */
    public String getSF4() {
        return sf4;
    }

}
