/*
 * Checks how EXFOR keyword criteria from the command line become SQL joins and bound parameters.
 */
package janus.database.exfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import janus.database.local.exfor.ExforQueryBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class KeywordsCriteriaTest {

	@Test
	public void eachKeywordJoinsItsCodes() {
		// fromCommandLine removes each argument it consumes, so an empty list afterwards shows
		// that all three were accepted.
		List args = new ArrayList(Arrays.asList(new String[] {"keyword_method=tof,activ", "keyword_detector=", "acc=12345"}));
		EXFOR_SearchParameters parameters = new EXFOR_SearchParameters();
		parameters.fromCommandLine(args);
		assertTrue(args.isEmpty());

		ExforQueryBuilder builder = new ExforQueryBuilder(null, "exfor_reactions reac", new String[] {"reac.ptr_key"});
		builder.buildSQL(parameters.getKeywordsCriteria());
		// The keyword name appears upper-cased as an SQL literal. Its codes are bound in an IN
		// list, upper-cased and in the order ACTIV then TOF, not in the order they were typed.
		String sql = builder.buildSelectSQL();
		// the keyword without codes adds no join
		assertEquals(sql.indexOf("LEFT JOIN"), sql.lastIndexOf("LEFT JOIN"));
		assertTrue(sql.indexOf("dic_2.keyword = 'METHOD'") > 0);
		assertTrue(sql.indexOf("UPPER(val_1.code) IN (?, ?) ") > 0);
		assertEquals("ACTIV", builder.getParameterValue(0));
		assertEquals("TOF", builder.getParameterValue(1));
	}
}
