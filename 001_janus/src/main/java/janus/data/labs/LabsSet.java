/*
 * A HashSet of LabId that filters its labs by a country-code or area-code criterion. Each filter
 * walks the whole set and copies the matches into a new HashSet, leaving this set unchanged.
 */
package janus.data.labs;

import janus.database.search.IntegerCriteria;
import janus.database.search.StringCriteria;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A set of LabId, which selects its labs by country or by area.
 * <br>Class stable over serialisation.
 */
public class LabsSet extends HashSet
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @return The labs (LabId) whose country code matches the criteria.
	 */
	public Set getLabsOfCountries(StringCriteria countryCodeCriteria)
	{
		Set result = new HashSet();
		for (Iterator it = iterator(); it.hasNext();)
		{
			// Every element must be a LabId; any other object makes the cast throw
			// ClassCastException.
			LabId lab = (LabId) it.next();
			if (countryCodeCriteria.stringMatch(lab.getCountryCode(), false))
				result.add(lab);
		}
		// An empty set, or one with no matching lab, gives an empty set, never null.
		return result;
	}

	/**
	 * @return The labs (LabId) whose area code matches the criteria.
	 */
	public Set getLabsOfAreas(IntegerCriteria areaCodeCriteria)
	{
		Set result = new HashSet();
		for (Iterator it = iterator(); it.hasNext();)
		{
			LabId lab = (LabId) it.next();
			// The area code comes from the lab's AreaId, so UNKNOWN labs are matched as area 0.
			if (areaCodeCriteria.intMatch(lab.getAreaCode()))
				result.add(lab);
		}
		return result;
	}
}
