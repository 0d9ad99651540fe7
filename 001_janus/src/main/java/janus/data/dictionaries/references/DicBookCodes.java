/*
 * Looks up book codes by key: getEntryAdapter wraps the entry that getEntry finds in a new
 * BookCode, and getBookCode casts that result back to BookCode.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The books dictionary, 207.
 */
public class DicBookCodes extends ArcDicAdapter
{
	public DicBookCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public BookCode getBookCode(String key)
	{
		return (BookCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new BookCode(getEntry(key));
	}
}
