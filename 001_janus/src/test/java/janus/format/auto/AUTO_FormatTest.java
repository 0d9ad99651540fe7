/*
 * Runs AUTO_Format.detect on in-memory text and checks which FormatId it picks for an ENDF tape,
 * an EXFOR entry and an INTER listing. It also checks that unknown content or content that is too
 * short is refused with an IOException rather than given a default format.
 */
package janus.format.auto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import janus.format.FormatId;
import janus.format.endf.ENDFTestTape;
import janus.format.endf.ENDF_FormatId;
import janus.format.exfor.EXFOR_FormatId;
import janus.format.inter.INTER_FormatId;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

public class AUTO_FormatTest {

	private static FormatId detect(String text) throws IOException {
		return AUTO_Format.detect(new ByteArrayInputStream(text.getBytes()));
	}

	@Test
	public void endfTapeIsDetectedAfterItsTPID() throws Exception {
		// The tape starts with its TPID line, with no extra MF3 sections added, so detection has
		// to look past the first line.
		assertEquals(ENDF_FormatId.INSTANCE, detect(ENDFTestTape.tape("")));
	}

	@Test
	public void exforAndInterAreDetectedFromTheirFirstLines() throws Exception {
		// Traced: EXFOR is given ENTRY, SUBENT and BIB lines; INTER is given a blank line, then
		// the PROGRAM INTER line.
		assertEquals(EXFOR_FormatId.INSTANCE, detect("ENTRY            10001   20000101\nSUBENT        10001001   20000101\nBIB\n"));
		assertEquals(INTER_FormatId.INSTANCE, detect("\n PROGRAM INTER VERSION 7.0\n\n"));
	}

	@Test
	public void unknownOrShortContentIsRejected() throws Exception {
		// The message is asserted word for word, so changing the text thrown by detect breaks this
		// test.
		try {
			detect("hello\nworld\nagain\n");
			fail();
		} catch (IOException e) {
			assertEquals("Cannot detect format", e.getMessage());
		}
		try {
			detect("ENTRY            10001\n");
			fail();
		} catch (IOException e) {
			// fewer than three lines
		}
	}
}
