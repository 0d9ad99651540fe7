/*
 * Entry of dictionary 30 with no typed fields; key, expansion, status and key-based equality come
 * from ArcDicEntryAdapter.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A process code (SF3), dictionary 30.
 * <br>Class stable over serialisation.
 */
public class ProcessCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public ProcessCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
