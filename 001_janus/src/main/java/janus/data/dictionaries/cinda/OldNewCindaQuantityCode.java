/*
 * Wraps an entry with no accessor for its fields, so only the key, expansion and status inherited
 * from ArcDicEntryAdapter can be reached.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * An old CINDA quantity code and its new code.
 * <br>Class stable over serialisation.
 */
public class OldNewCindaQuantityCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public OldNewCindaQuantityCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
