/*
 * Entry of dictionary 3 that takes the country from fixed key positions and reads the CINDA code
 * from field 0.
 */
package janus.data.dictionaries.institutes;

import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

/**
 * An institute code, dictionary 3. The key is area (1 digit), country (3) and lab (3), e.g. 2FR SAC.
 * <br>Class stable over serialisation.
 */
public class InstituteCode extends ArcDicEntryAdapter
{
	public static final long serialVersionUID = 5350643909130537284L;
	public InstituteCode(ArcDicEntry entry)
	{
		super(entry);
	}
	/**
	 * @return The country code of the key, without blanks, e.g. FR.
	 */
	public String getCountryCode()
	{
		String key = getKey();
		// Takes characters 1 to 3 of the key: "2FR SAC" gives "FR " and then "FR". A shorter key
		// is cut at its end, so "2F" gives "F".
		return key.substring(1, Math.min(4, key.length())).trim();
	}
	/**
	 * @return The CINDA code of the institute.
	 */
	public String getCindaCode()
	{
		return entry.getFieldString(0);
	}
}
