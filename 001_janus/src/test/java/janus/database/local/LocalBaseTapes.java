/*
 * Builds the text of a small ENDF tape and a NUBASE table for the local base tests. endfTape
 * writes one record per call of line(), with the static buffer tape and the sequence counter ns as
 * shared state: cont, ints, f and pad build the 66 data columns, and line adds the MAT, MF, MT and
 * sequence columns. material and end write the header and closing records that each material
 * needs. The public constants are both written into the tape and used by the tests' assertions, so
 * changing one changes what the tests expect.
 */
package janus.database.local;

/**
 * Hand-made data files: an ENDF tape with a neutron material (Fe-56, MF3/MT1) and a decay material
 * (Co-60, one gamma line), and a NUBASE table of two nuclides.
 */
public class LocalBaseTapes
{
  /** NLIB_NVER and REVISION of the tape: its library is "TESTLIB-1.0 REV1" */
  public static final String LIBRARY = "TESTLIB-1.0";

  /**
   * Energy and cross-section pairs of the Fe-56 section; the line that writes the points indexes
   * exactly three rows, so the array must keep three.
   */
  public static final double[][] FE56_XS = { { 1.0e-5, 10.0 }, { 1.0, 5.0 }, { 2.0e7, 1.0 } };

  public static final double CO60_GAMMA_ENERGY = 1.1732e6;

  public static final double CO60_GAMMA_INTENSITY = 0.9985;

  public static final double CO60_HALF_LIFE = 1.6634e8;

  /**
   * Written only during an endfTape call, which replaces the buffer each time.
   */
  private static StringBuffer tape;

  /**
   * Starts each tape at 0, because the last line of a tape has MT 0 and line() resets ns after it.
   */
  private static int ns;

  public static String endfTape()
  {
    tape = new StringBuffer();
    line(pad("hand-made tape of the local base tests"), 1, 0, 0);
    material(26056, 55.454, 2631, 10, "26-Fe- 56 TEST");
    line(cont(26056, 55.454, 0, 0, 0, 0), 2631, 3, 1);
    // One interpolation range and FE56_XS.length points; the next line ends that range at point 3
    // with the ENDF linear-linear law 2.
    line(cont(0, 0, 0, 0, 1, FE56_XS.length), 2631, 3, 1);
    line(pad(ints(FE56_XS.length, 2)), 2631, 3, 1);
    line(f(FE56_XS[0][0]) + f(FE56_XS[0][1]) + f(FE56_XS[1][0]) + f(FE56_XS[1][1]) + f(FE56_XS[2][0]) + f(FE56_XS[2][1]), 2631, 3, 1);
    end(2631, 3);
    // A line with MAT 0 ends each material; the line with MAT -1 at the end ends the tape.
    line(cont(0, 0, 0, 0, 0, 0), 0, 0, 0);
    material(27060, 59.4, 2725, 4, "27-Co- 60 TEST");
    line(cont(27060, 59.4, 0, 0, 0, 1), 2725, 8, 457);
    // CO60_HALF_LIFE and, below, CO60_GAMMA_ENERGY and CO60_GAMMA_INTENSITY are what the
    // decay-lines search of LocalBaseTest asserts.
    line(cont(CO60_HALF_LIFE, 0, 0, 0, 6, 0), 2725, 8, 457);
    line(f(9.6e4) + f(0) + f(2.5e6) + f(0) + f(0) + f(0), 2725, 8, 457);
    line(cont(5, 1, 0, 0, 6, 1), 2725, 8, 457);
    line(f(1) + f(0) + f(2.82e6) + f(0) + f(1) + f(0), 2725, 8, 457);
    line(cont(0, 0, 0, 0, 6, 1), 2725, 8, 457);
    line(f(1) + f(0) + f(2.5e6) + f(0) + f(0) + f(0), 2725, 8, 457);
    line(cont(CO60_GAMMA_ENERGY, 0, 0, 0, 6, 0), 2725, 8, 457);
    line(f(1) + f(0) + f(CO60_GAMMA_INTENSITY) + f(0) + f(0) + f(0), 2725, 8, 457);
    end(2725, 8);
    line(cont(0, 0, 0, 0, 0, 0), 0, 0, 0);
    line(cont(0, 0, 0, 0, 0, 0), -1, 0, 0);
    return tape.toString();
  }

  /**
   * MF1/MT451 with a library name, then FEND.
   */
  private static void material(int za, double awr, int mat, int nsub, String zsyman)
  {
    line(cont(za, awr, -1, 0, 0, 1), mat, 1, 451);
    line(cont(0, 0, 0, 0, 0, 6), mat, 1, 451);
    line(cont(1, 2.0e7, 0, 0, nsub, 1), mat, 1, 451);
    line(cont(0, 0, 0, 0, 3, 1), mat, 1, 451);
    line(pad(zsyman), mat, 1, 451);
    line(pad("TEST LAB"), mat, 1, 451);
    // "----TESTLIB-1.0" is left-justified in 44 columns, so "REV1" always starts at column 45.
    line(pad(String.format("%-44s%s", new Object[] { "----" + LIBRARY, "REV1" })), mat, 1, 451);
    line(pad("                      " + ints(1, 451) + ints(7, 0)), mat, 1, 451);
    end(mat, 1);
  }

  private static void end(int mat, int mf)
  {
    line(cont(0, 0, 0, 0, 0, 0), mat, mf, 0);
    // After the SEND line has reset ns to 0, the FEND line is written with 99999, and line() then
    // resets ns to 0 again.
    ns = 99999;
    line(cont(0, 0, 0, 0, 0, 0), mat, 0, 0);
  }

  private static void line(String data, int mat, int mf, int mt)
  {
    // The 66 data columns are followed by 4 + 2 + 3 + 5 = 14 columns of MAT, MF, MT and sequence,
    // giving 80; % 100000 keeps the sequence in its five columns.
    tape.append(data).append(String.format("%4d%2d%3d%5d", new Object[] { new Integer(mat), new Integer(mf), new Integer(mt), new Integer(ns % 100000) }))
        .append('\n');
    ns = mt == 0 ? 0 : ns + 1;
  }

  private static String cont(double c1, double c2, int l1, int l2, int n1, int n2)
  {
    return f(c1) + f(c2) + ints(l1, l2) + String.format("%11d%11d", new Object[] { new Integer(n1), new Integer(n2) });
  }

  private static String ints(int a, int b)
  {
    return String.format("%11d%11d", new Object[] { new Integer(a), new Integer(b) });
  }

  /**
   * An ENDF real in 11 columns, e.g. " 1.000000-5".
   */
  static String f(double x)
  {
    // Zero is handled first because log10(0) is negative infinity.
    if (x == 0)
      return " 0.000000+0";
    int e = (int) Math.floor(Math.log10(Math.abs(x)));
    double m = x / Math.pow(10, e);
    // A mantissa that would round to 10.000000 is divided by 10 to keep one digit before the
    // point; for example, 9.99999996e3 is written as " 1.000000+4".
    if (Math.abs(m) >= 9.9999995)
    {
      m /= 10;
      e++;
    }
    // With a one-digit exponent the result is 9 + 1 + 1 = 11 columns; for example, 1.0e-5 gives e
    // = -5 and m = 1.0, so " 1.000000-5".
    return String.format("%9.6f%s%d", new Object[] { new Double(m), e < 0 ? "-" : "+", new Integer(Math.abs(e)) });
  }

  private static String pad(String s)
  {
    return String.format("%-66s", new Object[] { s });
  }

  /**
   * Columns: 1-3 A, 5-8 ZZZi, 12-18 name, 19-29 mass excess, 30-38 uncertainty, 61-69 half-life,
   * 70-71 unit, 80-93 spin and parity, 106- decay modes. Format detection reads three lines.
   */
  static String nubaseTable()
  {
    return nubaseLine("056 0260", "56Fe", "-60607.1", "1.6", "stbl", "", "0+", "IS=91.754 36")
        + nubaseLine("057 0260", "57Fe", "-60181.3", "1.6", "stbl", "", "1/2-", "IS=2.119 29")
        + nubaseLine("060 0270", "60Co", "-61649.0", "0.6", "5.2714", "y", "5+", "B-=100");
  }

  private static String nubaseLine(String azi, String name, String massExcess, String uncertainty, String halfLife, String unit, String spin, String modes)
  {
    // The widths add up to the columns in the comment: 11, then 18, 29, 38, 60 after the 22 blank
    // columns, 69, 71, 79 after 8 blanks, 93, 105 after 12 blanks, and the decay modes from column
    // 106.
    return String.format("%-11s%-7s%11s%9s%22s%9s%-2s%8s%-14s%12s%s\n", new Object[] { azi, name, massExcess, uncertainty, "", halfLife, unit, "", spin,
        "", modes });
  }
}
