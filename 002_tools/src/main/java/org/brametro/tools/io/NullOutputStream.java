/*
 * Overriding the array write as well keeps bulk writes from looping byte by byte through
 * write(int).
 */
package org.brametro.tools.io;

import java.io.OutputStream;

/**
 * An output stream that discards what is written to it.
 */
public class NullOutputStream extends OutputStream
{
  public void write(int b)
  {
  }

  public void write(byte[] b, int off, int len)
  {
  }
}
