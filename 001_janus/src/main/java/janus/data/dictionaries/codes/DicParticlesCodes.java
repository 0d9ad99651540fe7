/*
 * Types dictionary 33 so that lookups yield ParticleCode objects with their SF2 and SF3 flags.
 */
package janus.data.dictionaries.codes;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * The particles dictionary, 33.
 */
public class DicParticlesCodes extends ArcDicAdapter
{
	public DicParticlesCodes(ArcDic arcDic)
	{
		super(arcDic);
	}
	public ParticleCode getParticleCode(String key)
	{
		return (ParticleCode) getEntryAdapter(key);
	}
	/**
	 * Builds a new ParticleCode per call, which getParticleCode casts.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return new ParticleCode(getEntry(key));
	}
}
