/*
 * Checks the counting and the text output of Stats1D (counts per key) and Stats2D (counts per pair
 * of keys). Output is compared exactly, using the platform line separator.
 */
package org.brametro.tools.stats;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.io.PrintWriter;
import java.util.Arrays;

import org.junit.Test;

public class StatsTest
{
  private static final String NL = System.getProperty("line.separator");

  @Test
  public void stats1DCountsAndPercentages()
  {
    Stats1D stats = new Stats1D();
    stats.inc("b", 3);
    stats.inc("a");
    assertEquals(3, stats.getCount("b"));
    assertEquals(0, stats.getCount("z"));
    assertEquals(4, stats.getSum());
    StringWriter sw = new StringWriter();
    stats.print(new PrintWriter(sw));
    // The sum is 3 + 1 = 4, so a is 1/4 = 25.00% and b is 3/4 = 75.00%. Keys are printed in order,
    // and a blank line follows the list.
    assertEquals("a=1 (25.00%)" + NL + "b=3 (75.00%)" + NL + NL, sw.toString());
  }

  @Test
  public void stats2DTableAndOrder()
  {
    Stats2D stats = new Stats2D();
    stats.increment("x1", "n");
    stats.increment("x1", "m", 2);
    stats.increment("x2", "m", 3);
    assertEquals(0, stats.get("x2", "n"));
    // The totals over all x are m = 2 + 3 = 5 and n = 1, so m comes first.
    assertEquals(Arrays.asList(new Object[] { "m", "n" }), stats.getYKeyListByDecreasingCountOverAllX());
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    stats.print(pw);
    pw.flush();
    // The first row names the y keys after a blank corner cell, fields are separated by ';', and a
    // pair that was never counted prints 0.
    assertEquals(" ;m;n" + NL + "x1;2;1" + NL + "x2;3;0" + NL, sw.toString());
  }
}
