/*
 * Looks up journal codes by key: getEntryAdapter wraps the entry that getEntry returns in a new
 * JournalCode, and getJournalCode casts it back.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The journals dictionary, 5.
 */
public class DicJournalCodes extends ArcDicAdapter
{
	public DicJournalCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public JournalCode getJournalCode(String key)
	{
		return (JournalCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new JournalCode(getEntry(key));
	}
}
