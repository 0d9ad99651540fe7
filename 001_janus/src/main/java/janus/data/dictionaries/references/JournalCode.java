/*
 * Wraps one dictionary entry as a journal code. All behaviour comes from ArcDicEntryAdapter; this
 * class only gives the entry its own type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A journal code, dictionary 5.
 * <br>Class stable over serialisation.
 */
public class JournalCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public JournalCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
