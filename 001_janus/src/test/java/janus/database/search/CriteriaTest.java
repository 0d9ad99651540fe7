/*
 * Tests how criteria decode and encode ranges, how a bad command-line parameter is refused, and
 * how material lookups are ordered in a sorted set.
 */
package janus.database.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import janus.database.endf.ENDFSearchParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;

public class CriteriaTest {

	@Test
	public void rangesOpenAtOneEndAreReadBack() {
		// "-5" has no lower bound, so getMin is null, the maximum is 5, and 0 matches while 6 does
		// not.
		IntegerRangeCriteria upTo = IntegerRangeCriteria.decode("-5");
		assertNull(upTo.getMin());
		assertEquals(new Integer(5), upTo.getMax());
		assertTrue(upTo.intMatch(0) && !upTo.intMatch(6));
		// The spaces around the bound are ignored, and a range open at its upper end encodes as
		// "12-".
		assertEquals("12-", IntegerRangeCriteria.decode(" 12 - ").code());
		try {
			IntegerRangeCriteria.decode("-");
			fail();
		} catch (IllegalArgumentException e) {
			// no bound at all
		}
	}

	@Test
	public void badParameterIsRefusedAndLeftInTheArguments() {
		// The list must be mutable because fromCommandLine works on it. After the
		// NumberFormatException the bad argument is still in the list.
		List args = new ArrayList(Arrays.asList(new String[] {"mf=3-x", "mt=102"}));
		try {
			new ENDFSearchParameters().fromCommandLine(args);
			fail();
		} catch (NumberFormatException e) {
			assertTrue(args.contains("mf=3-x"));
		}
	}

	@Test
	public void lookupsSortNumbersBeforeCodes() {
		// Lookup 0 prints as NAT and sorts first, numbers come before codes, and the second 56 is
		// not added again.
		TreeSet a = new TreeSet();
		a.add(new MaterialIdLookupA("WTR"));
		a.add(new MaterialIdLookupA(56));
		a.add(new MaterialIdLookupA(9));
		a.add(new MaterialIdLookupA(0));
		a.add(new MaterialIdLookupA(56));
		assertEquals("[NAT, 9, 56, WTR]", a.toString());
	}
}
