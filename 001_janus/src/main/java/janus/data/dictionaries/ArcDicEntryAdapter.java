/*
 * Wraps one ArcDicEntry as a StringCode. The code value, the list and table texts and the
 * rarely-used flag all come from the entry's key, expansion and status. Subclasses share the
 * protected entry to read their typed fields, and two codes are equal when their keys match within
 * one concrete class.
 */
package janus.data.dictionaries;

import janus.data.StringCode;

import java.io.Serializable;

/**
 * A dictionary entry seen as a code: the key is the code value and the expansion its text.
 * Subclasses give the typed fields of their dictionary.
 * <br>Class stable over serialisation.
 */
public class ArcDicEntryAdapter implements StringCode, Serializable
{
	public static final long serialVersionUID = 5350643909130537284L;
	/**
	 * Read directly by subclasses for their typed fields; every getter here delegates to it.
	 */
	protected ArcDicEntry entry;
	/**
	 * Constructor.
	 * 
	 * @param entry The wrapped entry.
	 */
	public ArcDicEntryAdapter(ArcDicEntry entry)
	{
		this.entry = entry;
	}
	public String getKey()
	{
		return entry.getKey();
	}
	public String getExpansion()
	{
		return entry.getExpansion();
	}
	/**
	 * @return The status code of the entry, "" when blank.
	 */
	public String getStatusCode()
	{
		return entry.getStatusCode();
	}
	public String getStringValue()
	{
		return getKey();
	}
	public boolean isCaseSensitive()
	{
		return false;
	}
	/**
	 * Obsolete (OBS) and extinct (EXT) entries are rarely used.
	 */
	public boolean isRarelyUsed()
	{
		return "OBS".equals(getStatusCode()) || "EXT".equals(getStatusCode());
	}
	public String getListString()
	{
		// A key K with expansion E gives "(K) E", which toString also returns.
		return "(" + getKey() + ") " + getExpansion();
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
		return getExpansion();
	}
	/**
	 * Codes of the same class are equal when their keys are, so the same code read from two bases
	 * counts once in a set.
	 */
	public boolean equals(Object o)
	{
		// Comparing getClass keeps an ElementCode and a KeywordCode with the same key unequal, and
		// keeps a subclass unequal to a plain adapter.
		if (o == null || o.getClass() != getClass())
			return false;
		return getKey().equals(((ArcDicEntryAdapter) o).getKey());
	}
	public int hashCode()
	{
		return getKey().hashCode();
	}
	public String toString()
	{
		return getListString();
	}
}
