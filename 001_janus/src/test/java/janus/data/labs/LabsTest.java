/*
 * Checks area and country ids, and filters a LabsSet by country codes and by area numbers through
 * search criteria.
 */
package janus.data.labs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import janus.database.search.IntegerCriteria;
import janus.database.search.StringCriteria;

import java.util.Collections;

import org.junit.Test;

public class LabsTest
{
	@Test
	public void areasAndInternationalCountries()
	{
		// Area code 2 has NEA_INTERNATIONAL as its international country. Code 9 is unknown and
		// maps to UNKNOWN, whose international country is the general INTERNATIONAL.
		assertSame(CountryId.NEA_INTERNATIONAL, CountryId.getInternationalCountry(AreaId.getFromCode(2)));
		assertSame(AreaId.UNKNOWN, AreaId.getFromCode(9));
		assertSame(CountryId.INTERNATIONAL, CountryId.getInternationalCountry(AreaId.getFromCode(9)));
		// The third argument is a status: a blank status is not obsolete, while "OBS" makes the
		// country rarely used.
		assertFalse(new CountryId("FR", "France", "  ", AreaId.NEA).isObsolete());
		assertTrue(new CountryId("DDR", "German Democratic Republic", "OBS", AreaId.NEA).isRarelyUsed());
	}

	@Test
	public void labsByCountryAndArea()
	{
		LabsSet labs = new LabsSet();
		LabId saclay = new LabId("SAC", "Saclay", "FR", AreaId.NEA);
		LabId brookhaven = new LabId("BNL", "Brookhaven", "USA", AreaId.USA_CANADA);
		labs.add(saclay);
		labs.add(brookhaven);
		// The separators ",;" and the arguments 2 and true are passed as given. The pattern USA
		// keeps only the lab whose country is USA.
		StringCriteria countries = new StringCriteria(",;", 2, true);
		countries.addPattern("USA");
		assertEquals(Collections.singleton(brookhaven), labs.getLabsOfCountries(countries));
		// The criteria cover 1 to 4 and hold the single point 2, which is the NEA area code, so
		// only the lab in that area is kept.
		IntegerCriteria areas = new IntegerCriteria(1, 4);
		areas.addPoint(2);
		assertEquals(Collections.singleton(saclay), labs.getLabsOfAreas(areas));
	}
}
