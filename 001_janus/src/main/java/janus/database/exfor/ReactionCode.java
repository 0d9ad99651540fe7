/*
 * Holds a reaction field code and its optional expansion, and gives a bracketed list label, a bare
 * table cell with the expansion as tooltip, and ordering, equality and hashing by the code string
 * alone. Subclasses only choose which code and expansion to pass to the constructor.
 */
package janus.database.exfor;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * A code of an EXFOR reaction field (incident projectile SF2, process SF3) offered in the EXFOR
 * search form, with its expansion when it has one. Codes of one class compare by their string.
 */
abstract class ReactionCode implements StringCode, Comparable, Serializable
{
    public static final long serialVersionUID = 5350643909130537284L;

    private final String code;
    /** null when the code has no expansion */
    private final String expansion;

    protected ReactionCode(String code, String expansion)
    {
        this.code = code;
        this.expansion = expansion;
    }

    /** The code as written in the reaction, e.g. "N" or "2N" */
    public String getStringValue()
    {
        return code;
    }

    public boolean isCaseSensitive()
    {
        return false;
    }

    public boolean isRarelyUsed()
    {
        return false;
    }

    /** e.g. "(N) Neutron", or the code alone without expansion */
    public String getListString()
    {
        return expansion != null ? "(" + code + ") " + expansion : code;
    }

    public String getListTooltip()
    {
        return null;
    }

    public String getTableString()
    {
        return code;
    }

    public String getTableTooltip()
    {
        // Null for codes built without expansion, such as process combinations, so their table
        // cells have no tooltip.
        return expansion;
    }

    public int compareTo(Object o)
    {
        // Throws ClassCastException when the other object is not a ReactionCode; codes of
        // different subclasses are ordered together by their strings.
        return code.compareTo(((ReactionCode)o).code);
    }

    public boolean equals(Object o)
    {
        // The same class is also required, so a particle code and a process code with equal
        // strings are not equal; hashCode uses the code only, which stays consistent with this.
        return o != null && o.getClass() == getClass() && code.equals(((ReactionCode)o).code);
    }

    public int hashCode()
    {
        return code.hashCode();
    }

    public String toString()
    {
        return getListString();
    }
}
