/*
 * Wraps an ArcDicEntry with no extra fields; all behaviour, including key-based equality within
 * this class, comes from ArcDicEntryAdapter.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A CINDA reader (compiler) code.
 * <br>Class stable over serialisation.
 */
public class CindaReaderCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public CindaReaderCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
