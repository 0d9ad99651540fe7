/*
 * Exposes the byte range from pos to pos+length of a file as an InputStream. A read-only
 * RandomAccessFile is positioned at pos once; currentFilePointer mirrors its position and each
 * read or skip advances it by the count actually consumed. Comparing it with endOffset gives what
 * is left of the chunk, and reads stop there with -1.
 */
package org.brametro.tools.io;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileChunkInputStream extends InputStream
{
  private final RandomAccessFile randomAccessFile;
  private final long endOffset;
  private long currentFilePointer;

  public FileChunkInputStream(File file, long pos, long length) throws IOException
  {
    this.randomAccessFile = new RandomAccessFile(file, "r");
    randomAccessFile.seek(pos);
    this.currentFilePointer = pos;
    // endOffset is exclusive: pos 100 and length 50 give 150, so bytes 100 to 149 are served.
    this.endOffset = pos + length;
  }

  public void close() throws IOException
  {
    randomAccessFile.close();
  }

  /**
   * Closes the file if the stream is dropped without close.
   */
  protected void finalize() throws IOException
  {
    if (randomAccessFile != null)
    {
      close();
    }
  }

  public int available() throws IOException
  {
    // Remaining bytes are clamped to Integer.MAX_VALUE because available must return an int.
    long longAvailable = endOffset - currentFilePointer;
    if (longAvailable > Integer.MAX_VALUE)
    {
      return Integer.MAX_VALUE;
    }
    else
    {
      return (int) longAvailable;
    }
  }


  public int read() throws IOException
  {
    if (currentFilePointer >= endOffset)
    {
      return -1;
    }
    else
    {
      int b = randomAccessFile.read();
      if (b >= 0)
      {
        currentFilePointer++;
      }
      return b;
    }
  }

  public int read(byte b[]) throws IOException
  {
    return read(b, 0, b.length);
  }

  public int read(byte b[], int off, int len) throws IOException
  {
    long longAvailable = endOffset - currentFilePointer;
    if (longAvailable <= 0)
    {
      return -1;
    }
    else
    {
      int r;
      // Caps the request at the chunk end: with 10 bytes left, len 64 reads at most 10. The cast
      // holds since longAvailable is below len.
      if (len > longAvailable)
      {
        r = randomAccessFile.read(b, off, (int) longAvailable);
      }
      else
      {
        r = randomAccessFile.read(b, off, len);
      }
      // Only positive counts advance; a 0-byte request or -1 at the physical end of file leaves
      // the pointer.
      if (r > 0)
      {
        currentFilePointer += r;
      }
      return r;
    }
  }

  public long skip(long n) throws IOException
  {
    long longAvailable = endOffset - currentFilePointer;
    if (longAvailable <= 0)
    {
      return 0;
    }
    long longBytesToSkip = (n > longAvailable ? longAvailable : n);
    int skipped;
    // skipBytes takes an int, so one call skips at most Integer.MAX_VALUE bytes; the actual count
    // is returned for callers to loop on.
    if (longBytesToSkip > Integer.MAX_VALUE)
    {
      skipped = randomAccessFile.skipBytes(Integer.MAX_VALUE);
    }
    else
    {
      skipped = randomAccessFile.skipBytes((int) longBytesToSkip);
    }
    if (skipped > 0)
    {
      currentFilePointer += skipped;
    }
    return skipped;
  }
}
