/*
 * Wraps one dictionary entry as a web quantity code whose key is both the code returned by
 * getWebQuantityCode and the sort order used by compareTo.
 */
package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * A web quantity code, dictionary 113, e.g. CS for cross sections.
 * <br>Class stable over serialisation.
 */
public class WebQuantityCode extends ArcDicEntryAdapter implements Comparable
{
	public static final long serialVersionUID = 5350643909130537284L;
	public WebQuantityCode(ArcDicEntry entry)
	{
		super(entry);
	}
	public String getWebQuantityCode()
	{
		return getKey();
	}
	/**
	 * By code, as the sorted lookup lists need.
	 */
	public int compareTo(Object o)
	{
		// Comparing with anything other than a WebQuantityCode makes the cast throw
		// ClassCastException. Two codes with equal keys compare as 0.
		return getKey().compareTo(((WebQuantityCode) o).getKey());
	}
}
