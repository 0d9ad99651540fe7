/*
 * Wraps one dictionary entry as a book code. All behaviour comes from ArcDicEntryAdapter; this
 * class only gives the entry its own type.
 */
package janus.data.dictionaries.references;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A book code, dictionary 207.
 * <br>Class stable over serialisation.
 */
public class BookCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public BookCode(ArcDicEntry entry)
	{
		super(entry);
	}
}
