/*
 * Wraps the path of a .gz file. Each call opens the file again, either to stream the decompressed
 * content or to read the size stored at the end of the gzip data, so no file handle is held
 * between calls.
 */
package org.brametro.tools.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * A gzip compressed file (.gz), read uncompressed.
 */
public class GZIPFile
{
  private static final int BUFFER_SIZE = 32768;

  private final File file;

  public GZIPFile(File file)
  {
    this.file = file;
  }

  public File getFile()
  {
    return file;
  }

  /**
   * @return a new stream of the uncompressed content, from its start, at each call.
   */
  public InputStream getInputStream() throws IOException
  {
    InputStream in = new FileInputStream(file);
    try
    {
      // The GZIPInputStream constructor reads the gzip header and can throw; the file stream is
      // then closed here, because the caller never receives it.
      return new GZIPInputStream(new BufferedInputStream(in, BUFFER_SIZE), BUFFER_SIZE);
    }
    catch (IOException e)
    {
      in.close();
      throw e;
    }
  }

  /**
   * @return the uncompressed size written in the gzip trailer (its last 4 bytes, little-endian).
   *         The trailer keeps the size modulo 2^32, so it is only right below 4 GB; 0 for a file
   *         too short to have a trailer.
   */
  public long getUncompressedSize() throws IOException
  {
    RandomAccessFile raf = new RandomAccessFile(file, "r");
    try
    {
      long length = raf.length();
      if (length < 4)
      {
        return 0;
      }
      raf.seek(length - 4);
      long size = 0;
      for (int i = 0; i < 4; i++)
      {
        // Each byte is shifted 8 bits further than the one before it: bytes 0x10 0x27 0x00 0x00
        // give 10000. The long cast keeps a high top byte from making the value negative.
        size |= ((long) raf.read()) << (8 * i);
      }
      return size;
    }
    finally
    {
      raf.close();
    }
  }
}
