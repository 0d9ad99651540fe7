/*
 * Tests RewindableInputStream: bytes read before rewind() are replayed from the start, and
 * rewinding fails once more bytes have been read than the limit given to the constructor.
 */
package org.brametro.tools.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

import org.brametro.tools.FileToolbox;
import org.junit.Test;

public class RewindableInputStreamTest
{
  private static byte[] lines(int count) throws IOException
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < count; i++)
    {
      sb.append("line ").append(i).append('\n');
    }
    // Each line is "line i" plus a newline, so 5000 lines come to far more than the 4096-byte
    // limit. The stream can therefore only be rewound from the bytes read so far, not from all of
    // it.
    return sb.toString().getBytes("US-ASCII");
  }

  /**
   * As the format detection does: a reader asking for large buffers reads the first lines, then
   * the stream is read again from its start.
   */
  @Test
  public void rewindAfterReaderReadAhead() throws IOException
  {
    byte[] content = lines(5000);
    RewindableInputStream ris = new RewindableInputStream(new ByteArrayInputStream(content), 4096);
    LineNumberReader reader = new LineNumberReader(new InputStreamReader(ris));
    assertEquals("line 0", reader.readLine());
    reader.readLine();
    assertEquals("line 2", reader.readLine());
    ris.rewind();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The copy must give the whole content: the bytes that were read before the rewind, then the
    // rest of the underlying stream.
    FileToolbox.copy(ris, out, true);
    assertEquals(new String(content, "US-ASCII"), out.toString("US-ASCII"));
  }

  @Test(expected = IOException.class)
  public void rewindFailsPastTheLimit() throws IOException
  {
    // With a limit of 16, reading 16 bytes and then 1 more goes to 17 bytes, past the limit, so
    // rewind() throws.
    RewindableInputStream ris = new RewindableInputStream(new ByteArrayInputStream(lines(100)), 16);
    ris.read(new byte[16]);
    ris.read();
    ris.rewind();
  }
}
