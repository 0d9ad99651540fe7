/*
 * Looks up reference types by key: getEntryAdapter wraps the entry found by getEntry in a new
 * ReferenceType, and getReferenceType casts that result back to ReferenceType.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The reference types dictionary, 4.
 */
public class DicReferenceTypes extends ArcDicAdapter
{
	public DicReferenceTypes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ReferenceType getReferenceType(String key)
	{
		return (ReferenceType) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ReferenceType(getEntry(key));
	}
}
