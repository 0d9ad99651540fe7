/*
 * Wraps a stream and copies every byte read before rewind into a fixed buffer of readaheadLimit
 * bytes. Reads before the rewind are capped to the space left in that buffer. Once the buffer is
 * full, further reads go straight to the wrapped stream and set overflow, which makes rewind
 * throw. After rewind, reads come from the buffer until it is used up and then continue from the
 * wrapped stream, so the stream is seen once more from its start.
 */
package org.brametro.tools.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * An input stream that can go back once to its start, to read again the bytes read so far, e.g.
 * after looking at the first lines to guess the format.
 * <p>
 * Up to readaheadLimit bytes are kept. A read before {@link #rewind()} returns no more than the
 * room left, so a reader asking for a large buffer gets at most the limit; reading past the limit
 * makes the rewind fail.
 */
public class RewindableInputStream extends InputStream
{
  private final InputStream in;
  private final byte[] buffer;
  /** number of bytes kept in buffer */
  private int count = 0;
  /** replay position in buffer after the rewind, -1 before */
  private int pos = -1;
  /** true once more than the limit was read before the rewind */
  private boolean overflow = false;

  public RewindableInputStream(InputStream in, int readaheadLimit)
  {
    this.in = in;
    this.buffer = new byte[readaheadLimit];
  }

  /**
   * Goes back to the first byte. Can be called once.
   * 
   * @throws IOException
   *           if more than the readahead limit was read, or already rewound.
   */
  public void rewind() throws IOException
  {
    if (pos >= 0)
    {
      throw new IOException("Stream already rewound");
    }
    if (overflow)
    {
      throw new IOException("Cannot rewind: more than " + buffer.length + " bytes were read");
    }
    pos = 0;
  }

  public int read() throws IOException
  {
    byte[] b = new byte[1];
    int n = read(b, 0, 1);
    // Masking with 0xff turns the signed byte into 0..255, which leaves -1 free to mean end of
    // stream.
    return n <= 0 ? -1 : (b[0] & 0xff);
  }

  public int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0)
    {
      return 0;
    }
    if (pos >= 0)
    {
      // replay the kept bytes, then go on with the stream
      if (pos < count)
      {
        int n = Math.min(len, count - pos);
        System.arraycopy(buffer, pos, b, off, n);
        pos += n;
        return n;
      }
      return in.read(b, off, len);
    }
    int room = buffer.length - count;
    if (room <= 0)
    {
      overflow = true;
      // Example: with a limit of 4 and 4 bytes kept, the next read sets overflow even if it then
      // returns end of stream.
      return in.read(b, off, len);
    }
    int n = in.read(b, off, Math.min(len, room));
    if (n > 0)
    {
      System.arraycopy(b, off, buffer, count, n);
      count += n;
    }
    return n;
  }

  public void close() throws IOException
  {
    in.close();
  }
}
