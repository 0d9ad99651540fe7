/*
 * Entry of dictionary 213. Together with NewQuantityCode it forms the chain quantity (236) to
 * reaction type (213) to web quantity (113), each link a key read from field 0.
 */
package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A reaction type code, dictionary 213.
 * <br>Class stable over serialisation.
 */
public class NewReactionTypeCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public NewReactionTypeCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return The web quantity of the reaction type, a key of dictionary 113.
	 */
	public String getWebQuantity()
	{
		return entry.getFieldString(0);
	}
}
