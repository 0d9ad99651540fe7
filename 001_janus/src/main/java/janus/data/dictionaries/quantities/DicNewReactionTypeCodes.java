/*
 * Types dictionary 213 so that lookups yield NewReactionTypeCode objects, whose field links to a
 * web quantity.
 */
package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The reaction types dictionary, 213.
 */
public class DicNewReactionTypeCodes extends ArcDicAdapter
{
	public DicNewReactionTypeCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public NewReactionTypeCode getNewReactionTypeCode(String key)
	{
		return (NewReactionTypeCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new NewReactionTypeCode per call. getNewReactionTypeCode casts it, so an override
	 * must keep this type.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new NewReactionTypeCode(getEntry(key));
	}
}
