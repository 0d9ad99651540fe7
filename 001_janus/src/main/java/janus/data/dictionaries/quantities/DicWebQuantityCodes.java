/*
 * Types dictionary 113 so that lookups yield WebQuantityCode objects.
 */
package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The web quantities dictionary, 113.
 */
public class DicWebQuantityCodes extends ArcDicAdapter
{
	public DicWebQuantityCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public WebQuantityCode getWebQuantityCode(String key)
	{
		return (WebQuantityCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new WebQuantityCode on each call, which getWebQuantityCode casts back to its type.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new WebQuantityCode(getEntry(key));
	}
}
