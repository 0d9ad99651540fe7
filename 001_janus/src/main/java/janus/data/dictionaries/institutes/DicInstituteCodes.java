/*
 * Types dictionary 3 so that lookups yield InstituteCode objects, which add the country and CINDA
 * codes.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The institutes dictionary, 3.
 */
public class DicInstituteCodes extends ArcDicAdapter
{
	public DicInstituteCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public InstituteCode getInstituteCode(String key)
	{
		return (InstituteCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new InstituteCode per call, which getInstituteCode casts.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new InstituteCode(getEntry(key));
	}
}
