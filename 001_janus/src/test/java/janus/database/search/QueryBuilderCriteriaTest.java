/*
 * Tests the SQL text and the bound parameters that QueryBuilder produces for integer, string,
 * double and quantity criteria. Each case builds a new builder on table t, hands it a criteria and
 * one or two column names, and then looks for a fragment in buildSelectSQL and compares the
 * parameter values in order.
 */
package janus.database.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class QueryBuilderCriteriaTest {

	/**
	 * The first argument is null; only the generated text and parameters are checked, never run.
	 */
	private static QueryBuilder newBuilder() {
		return new QueryBuilder(null, "t", new String[] {"c"});
	}

	/**
	 * Collects the bound values in index order, ready to be compared with a list.
	 */
	private static Object[] parameters(QueryBuilder qb) {
		Object[] result = new Object[qb.getParametersCount()];
		for (int i = 0; i < result.length; i++) {
			result[i] = qb.getParameterValue(i);
		}
		return result;
	}

	@Test
	public void oneIntegerRangeGivesBoundsAndSeveralGiveAnInList() {
		// With the lower limit 1, the pattern "-2;7" below covers 1 and 2, and 7 adds a third
		// value, which is why three placeholders are expected.
		IntegerCriteria mf = new IntegerCriteria(1, 99);
		mf.setPatterns("2-4");
		QueryBuilder qb = newBuilder();
		qb.buildSQL(mf, "mf");
		// The fragment must come after the start of the statement, so the test uses > 0 and not >=
		// 0.
		assertTrue(qb.buildSelectSQL().indexOf("mf >= ?") > 0);
		assertTrue(qb.buildSelectSQL().indexOf("mf <= ?") > 0);
		// A single range is bound as its two ends, 2 and 4, rather than listed value by value.
		assertEquals(Arrays.asList(new Object[] {new Integer(2), new Integer(4)}), Arrays.asList(parameters(qb)));

		mf.setPatterns("-2;7");
		qb = newBuilder();
		qb.buildSQL(mf, "mf");
		assertTrue(qb.buildSelectSQL().indexOf("mf IN (?, ?, ?) ") > 0);
		assertEquals(3, qb.getParametersCount());
	}

	@Test
	public void stringValuesTakeTheCaseOfTheirSqlSide() {
		// The values are trimmed and upper-cased, and then bound in sorted order, so ENDF/B-VII.0
		// comes before JEFF-3.1 although it is given second.
		StringCriteria libs = new StringCriteria(",;", 2, true);
		libs.setPatterns(" jeff-3.1 ;endf/b-vii.0");
		QueryBuilder qb = newBuilder();
		qb.buildSQL(libs, "lib_name");
		assertTrue(qb.buildSelectSQL().indexOf("UPPER(lib_name) IN (?, ?) ") > 0);
		assertEquals(Arrays.asList(new Object[] {"ENDF/B-VII.0", "JEFF-3.1"}), Arrays.asList(parameters(qb)));

		// one pattern is one value, even with a separator in it
		StringCriteria quantity = new StringCriteria(",;", 2, true);
		// addPattern keeps the text whole even though the comma is one of the separators, and
		// getSingleValue returns it upper-cased.
		quantity.addPattern(",sig");
		assertEquals(",SIG", quantity.getSingleValue());
	}

	@Test
	public void energyRangeOverlapsTheStoredRange() {
		DoubleCriteria e = new DoubleCriteria();
		// The key "e" matches the argument "E=", and "1e-5-2e6" is split at the dash between the
		// two numbers, not at the exponent's minus sign.
		e.fromCommandLine("e", new ArrayList(Arrays.asList(new String[] {"E=1e-5-2e6"})));
		QueryBuilder qb = newBuilder();
		// Two columns are given, so the query range is tested for overlap with the stored range:
		// e_max against the query minimum first, then e_min against the query maximum, binding
		// 1e-5 and then 2e6.
		qb.buildSQL(e, "e_min", "e_max");
		String sql = qb.buildSelectSQL();
		assertTrue(sql.indexOf("e_max >= ?") < sql.indexOf("e_min <= ?"));
		assertEquals(Arrays.asList(new Object[] {new Double(1e-5), new Double(2e6)}), Arrays.asList(parameters(qb)));
	}

	@Test
	public void webQuantityIsLookedUpInTheQuantitiesDictionary() {
		QuantityCriteria q = new QuantityCriteria();
		// The web quantity "cs" is bound as "CS" inside a subquery on the quantities table.
		q.getWebQuantityCriteria().addPattern("cs");
		QueryBuilder qb = newBuilder();
		qb.buildSQL(q, "quantity");
		assertTrue(qb.buildSelectSQL().indexOf("quantity IN (select quantity ") > 0);
		assertEquals("CS", qb.getParameterValue(0));

		// a detailed quantity takes precedence
		q.getQuantityCriteria().addPattern(",SIG");
		// Once a detailed quantity is set, it alone is bound as one upper-case equality, and the
		// web quantity is dropped.
		qb = newBuilder();
		qb.buildSQL(q, "quantity");
		assertTrue(qb.buildSelectSQL().indexOf("UPPER(quantity) = ?") > 0);
		assertEquals(1, qb.getParametersCount());
	}
}
