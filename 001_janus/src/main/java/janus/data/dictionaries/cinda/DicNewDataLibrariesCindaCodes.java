/*
 * Types dictionary 144 so that lookups yield NewDataLibraryCindaCode objects.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The data libraries dictionary, 144.
 */
public class DicNewDataLibrariesCindaCodes extends ArcDicAdapter
{
	public DicNewDataLibrariesCindaCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	/**
	 * Returns a single code despite its plural name; the cast holds because getEntryAdapter below
	 * always builds this class.
	 */
	public NewDataLibraryCindaCode getNewDataLibrariesCindaCodes(String key)
	{
		return (NewDataLibraryCindaCode) getEntryAdapter(key);
	}
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new NewDataLibraryCindaCode(getEntry(key));
	}
}
