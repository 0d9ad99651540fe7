/*
 * Checks how a CINDA reference date range given on the command line turns into SQL: months are
 * compared only when both ends fall in the same year.
 */
package janus.database.cinda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.database.local.cinda.CINDAQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class CINDA_SearchParametersTest {

	/**
	 * Parses one "ref_date=" argument and builds the query on the table and column names given
	 * here; the builder is returned so tests can read both the SQL and its bound parameters.
	 */
	private static CINDAQueryBuilder buildDateQuery(String dateRange) {
		CINDA_SearchParameters parameters = new CINDA_SearchParameters();
		parameters.fromCommandLine(new ArrayList(Arrays.asList(new String[] {"ref_date=" + dateRange})));
		CINDAQueryBuilder builder = new CINDAQueryBuilder(null, "cinda_lines", new String[] {"block"});
		builder.buildSQL(parameters.getReferenceCriteria(), "reftype", "reference_code", "refdateyear", "refdatemonth");
		return builder;
	}

	@Test
	public void monthsAreComparedOnlyWithinOneYear() {
		// Both ends fall in 1985, so the query tests year equality plus month bounds, binding
		// 1985, 3 and 11 in that order.
		CINDAQueryBuilder builder = buildDateQuery("198503-198511");
		String sql = builder.buildSelectSQL();
		assertTrue(sql.indexOf("refdateyear = ?") > 0);
		assertTrue(sql.indexOf("refdatemonth >= ?") > 0);
		assertEquals(Arrays.asList(new Object[] {new Integer(1985), new Integer(3), new Integer(11)}),
			Arrays.asList(new Object[] {builder.getParameterValue(0), builder.getParameterValue(1), builder.getParameterValue(2)}));

		// This range spans 1985 to 1987, so there is no month condition and only two parameters
		// are bound.
		builder = buildDateQuery("198503-198711");
		assertTrue(builder.buildSelectSQL().indexOf("refdatemonth") < 0);
		assertEquals(2, builder.getParametersCount());
	}
}
