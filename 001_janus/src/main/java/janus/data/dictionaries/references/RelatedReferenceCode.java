/*
 * Wraps one dictionary entry as a related reference code. All behaviour comes from
 * ArcDicEntryAdapter; this class only gives the entry its own type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A related reference code, dictionary 17.
 * <br>Class stable over serialisation.
 */
public class RelatedReferenceCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public RelatedReferenceCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
