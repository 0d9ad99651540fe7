/*
 * Feeds hand-built ENDF lines to ENDF_InputStream and checks each record reader (CONT, TAB1, LIST,
 * TAB2 and SEND) and the errors they raise. The line helper from ENDFTestTape builds one record
 * from its text and its MAT, MF, MT and sequence number. stream wraps the text with a Position of
 * no file, so each test reads its lines in order from one stream.
 */
package janus.format.endf.filters;

import static janus.format.endf.ENDFTestTape.line;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.format.Position;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.endf.records.ENDF_CONT;
import janus.format.endf.records.ENDF_LIST;
import janus.format.endf.records.ENDF_TAB1;
import janus.format.endf.records.ENDF_TAB2;
import janus.math.bd.BigDecimal;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class ENDF_InputStreamTest {

	private static ENDF_InputStream stream(String text) {
		return new ENDF_InputStream(new ByteArrayInputStream(text.getBytes()), new Position((java.io.File) null));
	}

	@Test
	public void contNumbersWithAndWithoutExponent() throws Exception {
		// 1.234567+5 is the exponent form without E: 1.234567e5 = 123456.7. The second line puts
		// -2.5000E+03 and a plain 12.5 in the same fields.
		ENDF_InputStream in = stream(line(" 1.234567+5 1.234567-5         -1          0        123          4", 9228, 3, 102, 1)
				+ line("-2.5000E+03       12.5          0          0          0          0", 9228, 3, 102, 2));
		ENDF_CONT cont = in.parseCONT();
		assertEquals(0, cont.getC1().compareTo(new BigDecimal("123456.7")));
		assertEquals(0, cont.getC2().compareTo(new BigDecimal("0.00001234567")));
		assertEquals(-1, cont.getL1());
		assertEquals(0, cont.getL2());
		assertEquals(123, cont.getN1());
		assertEquals(4, cont.getN2());
		// The last MAT, MF and MT are those of the line the CONT was read from.
		assertEquals(9228, in.getLastMAT());
		assertEquals(3, in.getLastMF());
		assertEquals(102, in.getLastMT());
		cont = in.parseCONT();
		assertEquals(-2500.0, cont.getC1().doubleValue(), 0.0);
		assertEquals(12.5, cont.getC2().doubleValue(), 0.0);
	}

	@Test
	public void tab1OverTwoLines() throws Exception {
		// NR = 2 and NP = 4: NBT 2 and 4 close the two ranges and INT 1 and 2 give their laws. The
		// four pairs run three to a line.
		ENDF_InputStream in = stream(line(" 0.000000+0-4.000000+6          0          0          2          4", 9228, 3, 16, 2)
				+ line("          2          1          4          2", 9228, 3, 16, 3)
				+ line(" 1.000000+6 0.000000+0 2.000000+6 3.000000-1 3.000000+6 5.000000-1", 9228, 3, 16, 4)
				+ line(" 2.000000+7 1.000000+0", 9228, 3, 16, 5));
		ENDF_TAB1 tab1 = in.parseTAB1();
		assertEquals(-4.0e6, tab1.getC2().doubleValue(), 0.0);
		assertArrayEquals(new int[] { 2, 4 }, tab1.getNBT());
		assertArrayEquals(new int[] { 1, 2 }, tab1.getINT());
		assertArrayEquals(new double[] { 1e6, 2e6, 3e6, 2e7 }, tab1.getX(), 0.0);
		assertArrayEquals(new double[] { 0.0, 0.3, 0.5, 1.0 }, tab1.getY(), 1e-15);
	}

	@Test
	public void listValuesSixPerLine() throws Exception {
		// N1 = 7 values: six fill the first line and the seventh starts the next.
		ENDF_InputStream in = stream(line(" 0.000000+0 1.000000+6          0          0          7          0", 9228, 8, 457, 2)
				+ line(" 1.000000+0 2.000000+0 3.000000+0 4.000000+0 5.000000+0 6.000000+0", 9228, 8, 457, 3)
				+ line(" 7.000000+0", 9228, 8, 457, 4));
		ENDF_LIST list = in.parseLIST();
		assertEquals(7, list.getN1());
		assertEquals(7.0, list.getData()[6], 0.0);
	}

	@Test
	public void tab2WithMoreRecordsThanItsRangesIsRejected() throws Exception {
		// The TAB2 head gives NR = 1 and N2 = 2, but its single range has NBT = 1, so the second
		// record lies beyond it.
		ENDF_InputStream in = stream(line(" 0.000000+0 0.000000+0          0          0          1          2", 9228, 6, 5, 1)
				+ line("          1          2", 9228, 6, 5, 2)
				+ line(" 0.000000+0 1.000000+6          0          0          1          0", 9228, 6, 5, 3)
				+ line(" 0.5", 9228, 6, 5, 4)
				+ line(" 0.000000+0 2.000000+6          0          0          1          0", 9228, 6, 5, 5)
				+ line(" 0.7", 9228, 6, 5, 6));
		try {
			ENDF_TAB2 tab2 = in.parseTAB2LIST();
			fail("Interpolation range ends at 1 of 2 records : " + tab2);
		} catch (ENDF_Exception e) {
			// expected
		}
	}

	@Test
	public void sendIsCheckedAndEndOfFileIsReported() throws Exception {
		// A data line, then a SEND line (MT 0, sequence 99999); nothing follows.
		ENDF_InputStream in = stream(line(" 1.0", 9228, 3, 1, 4) + line("", 9228, 3, 0, 99999));
		try {
			in.parseSEND();
			fail("A data line is not a SEND");
		} catch (ENDF_Exception e) {
			assertEquals("SEND expected", e.getMessageType());
		}
		// The SEND line is read after the failed check, so the rejected data line was consumed.
		in.parseSEND();
		try {
			// At the end of the stream, a CONT read throws ENDF_UnexpectedEOFException.
			in.parseCONT();
			fail();
		} catch (ENDF_UnexpectedEOFException e) {
			// expected
		}
	}

	@Test(expected = ENDF_Exception.class)
	public void badNumberIsAnENDFException() throws Exception {
		// 1.0X00+00 cannot be read as a number, and the error comes out as ENDF_Exception.
		stream(line(" 1.0X00+00", 9228, 3, 1, 1)).parseCONT();
	}
}
