/*
 * Entry of dictionary 144 with no typed fields, created by DicNewDataLibrariesCindaCodes; display,
 * status and key-based equality come from ArcDicEntryAdapter.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A data library code, dictionary 144.
 * <br>Class stable over serialisation.
 */
public class NewDataLibraryCindaCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public NewDataLibraryCindaCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
