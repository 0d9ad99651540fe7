/*
 * Looks up conference codes by key: getEntryAdapter wraps the entry from getEntry in a new
 * ConferenceCode.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The conferences dictionary, 7.
 */
public class DicConferenceCodes extends ArcDicAdapter
{
	public DicConferenceCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ConferenceCode getConferenceCode(String key)
	{
		// The cast holds as long as getEntryAdapter builds a ConferenceCode, as it does here; a
		// new wrapper is made on every call.
		return (ConferenceCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ConferenceCode(getEntry(key));
	}
}
