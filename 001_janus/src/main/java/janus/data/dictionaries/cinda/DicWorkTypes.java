/*
 * Types dictionary 901 so that lookups yield WorkType objects.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The CINDA work types dictionary, 901.
 */
public class DicWorkTypes extends ArcDicAdapter
{
	public DicWorkTypes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public WorkType getWorkType(String key)
	{
		return (WorkType) getEntryAdapter(key);
	}
	/**
	 * Builds a fresh WorkType per call. getWorkType casts the result, so an override here must
	 * keep returning WorkType.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new WorkType(getEntry(key));
	}
}
