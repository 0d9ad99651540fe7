/*
 * Types dictionary 8 so that lookups yield ElementCode objects, whose symbol is read from the
 * entry's first field.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The elements dictionary, 8, keyed by Z.
 */
public class DicElementCodes extends ArcDicAdapter
{
	public DicElementCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ElementCode getElementCode(String key)
	{
		return (ElementCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new ElementCode per call; getElementCode relies on this type for its cast.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ElementCode(getEntry(key));
	}
}
