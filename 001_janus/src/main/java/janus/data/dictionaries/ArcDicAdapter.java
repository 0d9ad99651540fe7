/*
 * Puts a typed view on an ArcDic: lookups pass straight through, and entries come back wrapped by
 * getEntryAdapter. getEntries walks the keys in reading order and calls getEntryAdapter for each
 * one, so an override of that method changes the class of every collected entry.
 */
package janus.data.dictionaries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Wraps an ArcDic and gives its entries as ArcDicEntryAdapter. Typed dictionaries override
 * getEntryAdapter to give their own code class.
 */
public class ArcDicAdapter
{
	private ArcDic arcDic;
	/**
	 * Constructor.
	 * 
	 * @param arcDic The wrapped ArcDic.
	 */
	public ArcDicAdapter(ArcDic arcDic)
	{
		this.arcDic = arcDic;
	}
	public boolean containsKey(String key)
	{
		return arcDic.containsKey(key);
	}
	/**
	 * @return The raw entry of this key, null if unknown.
	 */
	public ArcDicEntry getEntry(String key)
	{
		return arcDic.getEntry(key);
	}
	/**
	 * @return An iterator over the keys (String).
	 */
	public Iterator keyIterator()
	{
		return arcDic.keyIterator();
	}
	/**
	 * @return The entry of this key wrapped in its code class.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		// An unknown key passes null to ArcDicEntryAdapter.
		return new ArcDicEntryAdapter(getEntry(key));
	}
	/**
	 * @return Every entry wrapped by getEntryAdapter, in key order.
	 */
	public Collection getEntries()
	{
		// A new list is built on each call; changes to it don't reach the dictionary.
		Collection result = new ArrayList();
		Iterator it = keyIterator();
		while (it.hasNext())
			result.add(getEntryAdapter((String) it.next()));
		return result;
	}
}
