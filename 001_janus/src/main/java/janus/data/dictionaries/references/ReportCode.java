/*
 * Wraps one dictionary entry as a report code. All behaviour comes from ArcDicEntryAdapter; this
 * class only gives the entry its own type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A report code, dictionary 6.
 * <br>Class stable over serialisation.
 */
public class ReportCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public ReportCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
