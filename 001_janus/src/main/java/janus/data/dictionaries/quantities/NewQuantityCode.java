/*
 * Entry of dictionary 236 that links a quantity to its reaction type and flags resonance
 * quantities.
 */
package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A quantity code (SF5-SF8), dictionary 236.
 * <br>Class stable over serialisation.
 */
public class NewQuantityCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public NewQuantityCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return The reaction type of the quantity, a key of dictionary 213.
	 */
	public String getReactionTypeCode()
	{
		return entry.getFieldString(0);
	}
	/**
	 * @return True for resonance parameter quantities, which take no product (SF4).
	 */
	public boolean isResonanceQuantity()
	{
		// Any non-blank text in field 1 makes this true, since blank fields are loaded as null.
		return entry.getField(1) != null;
	}
}
