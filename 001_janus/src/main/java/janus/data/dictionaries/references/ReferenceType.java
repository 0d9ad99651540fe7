/*
 * Wraps one reference-type dictionary entry: the type code is the key's first character, field 0
 * holds a short expansion, field 1 an optional dictionary code and field 2 the long expansion used
 * by getExpansion and the table tooltip.
 */
package janus.data.dictionaries.references;

import janus.data.StringCode;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.io.Serializable;

/**
 * Encode a reference type in EXFOR.
 * <br>Class stable over serialisation.
 */
public class ReferenceType extends ArcDicEntryAdapter implements StringCode, Serializable
{
	public static final  long serialVersionUID = 5350643909130537284L;
	public ReferenceType(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * Only the key's first character is returned; an empty key throws
	 * StringIndexOutOfBoundsException.
	 */
	public char getReferenceTypeCode()
	{
		return entry.getKey().charAt(0);
	}
	public String getExpansion()
	{
		return getLongExpansion();
	}
	
	public String getShortExpansion()
	{
		return entry.getFieldString(0);
	}
	
	/**
	 * Field 1 is optional, so check this before getDictionaryCode reads that same field as an int.
	 */
	public boolean hasDictionary()
	{
		return entry.getField(1) != null;
	}
	
	public int getDictionaryCode()
	{
		return entry.getFieldInt(1);
	}
	public String getLongExpansion()
	{
		return entry.getFieldString(2);
	}
	public boolean isCaseSensitive()
	{
		return false;
	}
	
	public String getListString()
	{
		return "(" + getKey() + ") " + getLongExpansion();
	}
	
	public String getListTooltip()
	{
		return null;
	}
	
	public String getTableString()
	{
		return getKey();
	}
	
	public String getTableTooltip()
	{
		return getLongExpansion();
	}
	
	/**
	 * Known single-character keys get fixed English labels, with 0 and 4 sharing one; any other
	 * key, such as Q, falls back to the long expansion.
	 */
	public String getExpansionBetter()
	{
		String key = getKey();
		if ("A".equals(key))
			return "Conference Abstract";
		if ("B".equals(key))
			return "Book";
		if ("C".equals(key))
			return "Conference";
		if ("J".equals(key))
			return "Journal";
		if ("K".equals(key))
			return "Journal Abstract";
		if ("P".equals(key))
			return "Progress Report";
		if ("R".equals(key))
			return "Report";
		if ("S".equals(key))
			return "Conference Report";
		if ("T".equals(key))
			return "Thesis";
		if ("W".equals(key))
			return "Private Communication";
		if ("X".equals(key))
			return "Preprint";
		if ("0".equals(key) || "4".equals(key))
			return "Experimental Data Library";
		if ("3".equals(key))
			return "Evaluated Data Library";
		return getLongExpansion();
	}
}
