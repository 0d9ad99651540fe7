/*
 * Types dictionary 2 so that lookups yield KeywordCode objects carrying the internal number and
 * the optional dictionary link.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The information identifiers (keywords) dictionary, 2.
 */
public class DicKeywordCodes extends ArcDicAdapter
{
	public DicKeywordCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public KeywordCode getKeywordCode(String key)
	{
		return (KeywordCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new KeywordCode per call, which getKeywordCode casts.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new KeywordCode(getEntry(key));
	}
}
