/*
 * Entry of dictionary 901 built by DicWorkTypes. It adds nothing to ArcDicEntryAdapter, so equal
 * keys mean equal work types.
 */
package janus.data.dictionaries.cinda;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A CINDA work type, e.g. EXPT for an experiment.
 * <br>Class stable over serialisation.
 */
public class WorkType extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public WorkType(ArcDicEntry entry)
	{
		super(entry);
	}
}
