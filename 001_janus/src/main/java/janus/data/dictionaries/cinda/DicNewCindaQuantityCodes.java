/*
 * Types dictionary 45 so that its lookups yield NewCindaQuantityCode objects.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The CINDA quantities dictionary, 45.
 */
public class DicNewCindaQuantityCodes extends ArcDicAdapter
{
	public DicNewCindaQuantityCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public NewCindaQuantityCode getNewCindaQuantityCode(String key)
	{
		return (NewCindaQuantityCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new NewCindaQuantityCode on each call, so repeated lookups of one key give distinct
	 * objects that are equal by key.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new NewCindaQuantityCode(getEntry(key));
	}
}
