/*
 * Number formatter that picks one of two DecimalFormat patterns by magnitude; both patterns share
 * the same fraction-digit bounds and US symbols. format first sends NaN and infinities to
 * Double.toString, then formats zero and values from 1E-3 up to but not including 1E7 with the
 * plain pattern, and everything else with the scientific one.
 */
package org.brametro.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats doubles the way Double.toString chooses between plain and scientific notation (plain
 * from 1E-3 included to 1E7 excluded), with a bounded number of fraction digits and a '.' decimal
 * separator. With (1, 6): 1 gives "1.0", 0.1234567 gives "0.123457", 1.5E-5 gives "1.5E-5".
 */
public class DoubleFormat
{
  private final DecimalFormat plainFormat;
  private final DecimalFormat scientificFormat;

  /**
   * @param minFractionDigits
   *          fraction digits always written (of the mantissa in scientific notation).
   * @param maxFractionDigits
   *          fraction digits at most; the value is rounded half-even beyond.
   */
  public DoubleFormat(int minFractionDigits, int maxFractionDigits)
  {
    // US symbols fix '.' as the decimal separator, whatever the default locale is.
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    plainFormat = new DecimalFormat("0", symbols);
    scientificFormat = new DecimalFormat("0E0", symbols);
    plainFormat.setMinimumFractionDigits(minFractionDigits);
    plainFormat.setMaximumFractionDigits(maxFractionDigits);
    scientificFormat.setMinimumFractionDigits(minFractionDigits);
    scientificFormat.setMaximumFractionDigits(maxFractionDigits);
  }

  /**
   * NaN and infinities are written as by Double.toString.
   */
  public String format(double value)
  {
    if (Double.isNaN(value) || Double.isInfinite(value))
    {
      return Double.toString(value);
    }
    double abs = Math.abs(value);
    // Zero is formatted plain even though it is below 1E-3; 12345678.0 with (1, 6) goes to
    // scientific notation as "1.234568E7".
    if (abs == 0.0 || (abs >= 1.0E-3 && abs < 1.0E7))
    {
      return plainFormat.format(value);
    }
    return scientificFormat.format(value);
  }
}
