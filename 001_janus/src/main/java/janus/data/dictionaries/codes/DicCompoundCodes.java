/*
 * Has no typed entry class and no override, so lookups return what ArcDicAdapter itself provides.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;

/**
 * The compounds dictionary, 209, keyed by Z-S-code.
 */
public class DicCompoundCodes extends ArcDicAdapter
{
	public DicCompoundCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
}
