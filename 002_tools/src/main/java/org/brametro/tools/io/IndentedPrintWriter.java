/*
 * Adds print and println variants that take an indentation level. The indent string is written
 * level times before the text, and a level of zero or below writes none.
 */
package org.brametro.tools.io;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * A PrintWriter that can start a line with an indentation: print(n, s) and println(n, s) write the
 * indent string n times before s.
 */
public class IndentedPrintWriter extends PrintWriter
{
  private final String indent;

  /**
   * @param indent
   *          the string written once per indentation level, e.g. " " or "\t".
   */
  public IndentedPrintWriter(OutputStream out, String indent)
  {
    // This constructor gives a writer without automatic flushing, so output appears only after
    // flush or close.
    super(out);
    this.indent = indent;
  }

  public void print(int level, String s)
  {
    for (int i = 0; i < level; i++)
    {
      print(indent);
    }
    print(s);
  }

  public void println(int level, String s)
  {
    print(level, s);
    println();
  }
}
