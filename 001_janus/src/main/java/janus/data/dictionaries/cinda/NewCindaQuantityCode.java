/*
 * Entry of dictionary 45 with no typed fields, created by DicNewCindaQuantityCodes;
 * ArcDicEntryAdapter supplies all its behaviour and key equality.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A CINDA quantity code, dictionary 45.
 * <br>Class stable over serialisation.
 */
public class NewCindaQuantityCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public NewCindaQuantityCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
