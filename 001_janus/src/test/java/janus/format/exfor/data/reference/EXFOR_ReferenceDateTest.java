/*
 * Parses EXFOR reference dates in their coded forms and reads them as YYYYMMDD integers, with
 * unset parts as zero. A six-digit YYMMDD gets its century added, and a six-digit YYYYMM has no
 * day. Two-digit and four-digit forms are years only. A month of 13 is refused.
 */
package janus.format.exfor.data.reference;

import static org.junit.Assert.assertEquals;

import janus.format.exfor.EXFOR_Exception;

import org.junit.Test;

public class EXFOR_ReferenceDateTest {

	@Test
	public void codedForms() throws Exception {
		assertEquals(19850312, EXFOR_ReferenceDate.parseDate("850312").toIntValue());
		assertEquals(19850300, EXFOR_ReferenceDate.parseDate("198503").toIntValue());
		assertEquals("1932", EXFOR_ReferenceDate.parseDate("32").toString());
		assertEquals(20010000, EXFOR_ReferenceDate.parseDate("2001").toIntValue());
	}

	@Test(expected = EXFOR_Exception.class)
	public void badMonthRefused() throws Exception {
		EXFOR_ReferenceDate.parseDate("19851301");
	}
}
