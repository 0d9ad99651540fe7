package janus.data.dictionaries.quantities;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicAdapter;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicEntryAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Wrapper of the NewQuantityDic in order to manage wilcard entries for unknown new quantity codes.
 */
public class DicNewQuantityCodes extends ArcDicAdapter
{
	private Map wilcardEntries;
	/**
	 * Constructor.
	 * 
	 * @param arcDic The wrapped ArcDic.
	 */
	public DicNewQuantityCodes(ArcDic arcDic)
	{
		super(arcDic);
		initWilcardEntries();
	}
	private void initWilcardEntries()
	{
		wilcardEntries = new HashMap();
		Iterator it = keyIterator();
		while (it.hasNext())
		{
			String k = (String) it.next();
			// Only keys with '*' become patterns. For example, AB*+ becomes AB[A-Z0-9\-]+\+, which
			// matches ABX1+.
			if (k.indexOf('*') >= 0)
			{
				// Turn the wildcard key into a regex: escape '+', '*' matches code characters
				String regex = k;
				regex = regex.replaceAll("\\+", "\\\\+");
				regex = regex.replaceAll("\\*", "[A-Z0-9\\\\-]+");
				Pattern pat = Pattern.compile(regex);
				ArcDicEntry e = getEntry(k);
				wilcardEntries.put(pat, new NewQuantityCode(e));
			}
		}
	}
	
	/**
	 * True for an exact key or for any key that a wildcard pattern fully matches.
	 */
	public boolean containsKey(String key)
	{
		if (super.containsKey(key))
			return true;
		Iterator it = wilcardEntries.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry me = (Map.Entry) it.next();
			Pattern pat = (Pattern) me.getKey();
			Matcher mat = pat.matcher(key);
			if (mat.matches())
				return true;
		}
		return false;
	}
	
	public NewQuantityCode getNewQuantityCode(String key)
	{
		ArcDicEntry e = getEntry(key);
		if (e == null)
		{
			// If several patterns match, the first one in HashMap iteration order is returned, and
			// that order is unspecified.
			Iterator it = wilcardEntries.entrySet().iterator();
			while (it.hasNext())
			{
				Map.Entry me = (Map.Entry) it.next();
				Pattern pat = (Pattern) me.getKey();
				NewQuantityCode nqc = (NewQuantityCode) me.getValue();
				Matcher mat = pat.matcher(key);
				if (mat.matches())
					return nqc;
			}
		}
		// Known code, or a code matching no wildcard entry (null entry)
		return new NewQuantityCode(e);
	}

	/**
	 * Overridden so that generic entry lookups also resolve wildcard codes.
	 */
	public ArcDicEntryAdapter getEntryAdapter(String key)
	{
		return getNewQuantityCode(key);
	}
}
