/*
 * Reads byte lines through FormatInputStream and checks that its current Position keeps the byte
 * offset and line number. It also checks that mark and reset move that Position back along with
 * the bytes, so a Location spanning the re-read line gets the right length.
 */
package janus.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class FormatInputStreamTest {

	private static FormatInputStream stream(String s) {
		// The Position is given no file, so only its offset and line number take part in these
		// checks.
		return new FormatInputStream(new ByteArrayInputStream(s.getBytes()), new Position((java.io.File) null));
	}

	@Test
	public void linesEndingWithLfCrLfOrCrAreCountedInBytesAndLines() throws Exception {
		FormatInputStream in = stream("ab\r\ncd\ref\ngh");
		assertEquals("ab", new String(in.readBytesLine()));
		assertEquals(4, in.getCurrentPosition().getOffset());
		assertEquals(2, in.getCurrentPosition().getLineNumber());
		assertEquals("cd", new String(in.readBytesLine()));
		assertEquals("ef", new String(in.readBytesLine()));
		assertEquals(10, in.getCurrentPosition().getOffset());
		assertEquals(4, in.getCurrentPosition().getLineNumber());
		assertEquals("gh", new String(in.readBytesLine()));
		// The last line, "gh", has no terminator but is still returned, and only the read after it
		// gives null.
		assertNull(in.readBytesLine());
	}

	@Test
	public void resetRestoresThePositionOfTheMark() throws Exception {
		FormatInputStream in = stream("ab\rcd\nef\n");
		in.readBytesLine();
		Position begin = in.getCurrentPosition();
		in.mark(100);
		in.readBytesLine();
		in.readBytesLine();
		in.reset();
		assertEquals(begin.getOffset(), in.getCurrentPosition().getOffset());
		assertEquals(begin.getLineNumber(), in.getCurrentPosition().getLineNumber());
		assertEquals("cd", new String(in.readBytesLine()));
		// From offset 3 to offset 6 after re-reading "cd\n": 3 bytes, the line break included.
		assertEquals(3, new Location(begin, in.getCurrentPosition()).getLength());
	}
}
