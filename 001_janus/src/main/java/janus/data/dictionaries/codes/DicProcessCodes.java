/*
 * Types dictionary 30 so that lookups yield ProcessCode objects, which add no fields of their own.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The processes dictionary, 30.
 */
public class DicProcessCodes extends ArcDicAdapter
{
	public DicProcessCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ProcessCode getProcessCode(String key)
	{
		return (ProcessCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new ProcessCode per call, which getProcessCode casts.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ProcessCode(getEntry(key));
	}
}
