/*
 * Entry of dictionary 2 that exposes the keyword's internal number from field 0 and an optional
 * dictionary number from field 1.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * An information identifier (keyword) code, dictionary 2.
 * <br>Class stable over serialisation.
 */
public class KeywordCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public KeywordCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return The keyword, e.g. INSTITUTE.
	 */
	public String getKeywordCode()
	{
		return getKey();
	}
	/**
	 * @return The internal number of the keyword (kw_key of the coded values).
	 */
	public int getIntern()
	{
		return entry.getFieldInt(0);
	}
	/**
	 * True when the keyword's coded values come from a dictionary. Call getDictionaryCode only
	 * when this is true.
	 */
	public boolean hasDictionary()
	{
		// A blank column is loaded as null, so any non-blank text here counts as having a
		// dictionary.
		return entry.getField(1) != null;
	}
	public int getDictionaryCode()
	{
		// Reads the same column that hasDictionary tests, as an int.
		return entry.getFieldInt(1);
	}
}
