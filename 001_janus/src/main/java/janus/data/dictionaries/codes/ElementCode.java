/*
 * Entry of dictionary 8 that exposes the symbol column.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * An element code, dictionary 8, keyed by Z.
 * <br>Class stable over serialisation.
 */
public class ElementCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public ElementCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return The element symbol, e.g. FE.
	 */
	public String getSymbol()
	{
		// Field 0 is the first column listed after key and status for this dictionary in
		// DICT_ARC.TOP.
		return entry.getFieldString(0);
	}
}
