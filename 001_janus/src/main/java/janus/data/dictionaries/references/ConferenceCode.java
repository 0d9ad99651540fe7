/*
 * Wraps one dictionary entry as a conference code. All behaviour comes from ArcDicEntryAdapter;
 * this class only gives the entry its own type for casts.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A conference code, dictionary 7.
 * <br>Class stable over serialisation.
 */
public class ConferenceCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public ConferenceCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
