/*
 * Entry of dictionary 33 whose two flag columns say where the particle may appear in a reaction
 * code.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A particle code, dictionary 33.
 * <br>Class stable over serialisation.
 */
public class ParticleCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public ParticleCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return True if the particle may be the incident projectile (SF2).
	 */
	public boolean isAllowedForSF2()
	{
		// Any non-blank text in the column sets the flag, since blank columns are loaded as null.
		return entry.getField(0) != null;
	}
	/**
	 * @return True if the particle may be an outgoing particle of the process (SF3).
	 */
	public boolean isAllowedForSF3()
	{
		return entry.getField(1) != null;
	}
}
