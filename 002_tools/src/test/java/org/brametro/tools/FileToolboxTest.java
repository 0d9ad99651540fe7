/*
 * Tests FileToolbox's relative-path computation, both directly and through its main. The main's
 * console output is captured by temporarily replacing System.out.
 */
package org.brametro.tools;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class FileToolboxTest
{
  /**
   * System.out is global, so it is restored in finally even when main throws. The autoflushing
   * PrintStream makes every println reach the buffer before it is read.
   */
  private static String runMain(String[] args)
  {
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try
    {
      FileToolbox.main(args);
    }
    finally
    {
      System.setOut(out);
    }
    return buffer.toString();
  }

  @Test
  public void relativePathMain()
  {
    // For home /a/b and file /a/c/d.txt, the path climbs one level to /a, then descends, which
    // gives ../c/d.txt.
    String home = File.separator + "a" + File.separator + "b";
    String file = File.separator + "a" + File.separator + "c" + File.separator + "d.txt";
    String output = runMain(new String[] { home, file });
    String sep = System.getProperty("line.separator");
    assertEquals("home = " + home + sep + "file = " + file + sep + "path = .." + File.separator + "c"
        + File.separator + "d.txt" + sep, output);
  }

  @Test
  public void relativePathToAParentFolder()
  {
    File parent = new File(File.separator + "a");
    assertEquals("..", FileToolbox.getRelativePath(new File(parent, "b"), parent));
  }

  @Test
  public void relativePathMainUsage()
  {
    // Any argument count other than two prints only this usage line, spelled exactly as main
    // writes it.
    assertEquals("RelativePath <home> < file>" + System.getProperty("line.separator"), runMain(new String[] { "x" }));
  }
}
