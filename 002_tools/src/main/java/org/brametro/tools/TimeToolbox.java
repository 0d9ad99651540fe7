/*
 * Formats durations in two ways. A double count of seconds is expressed in the largest unit, from
 * years down to attoseconds, that it reaches. A long count of milliseconds is split into hours,
 * minutes and seconds. DecimalFormat uses US symbols, so the decimal separator does not depend on
 * the default locale.
 */
package org.brametro.tools;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of durations: half-lives given in seconds, elapsed times given in milliseconds.
 */
public class TimeToolbox
{
  /**
   * Units from the largest down, in seconds. A year is the tropical year, 3.15569259747E7 s.
   */
  private static final double[] UNIT_SECONDS = { 3.15569259747E7, 86400.0, 3600.0, 60.0, 1.0, 1.0E-3, 1.0E-6,
      1.0E-9, 1.0E-12, 1.0E-15, 1.0E-18 };
  private static final String[] UNIT_NAMES = { "y", "d", "h", "min", "s", "ms", "us", "ns", "ps", "fs", "as" };
  private static final String[] UNIT_NAMES_SHORT = { "y", "d", "h", "m", "s", "ms", "us", "ns", "ps", "fs", "as" };

  private TimeToolbox()
  {
    // not constructible
  }

  /**
   * @return the time in the largest unit not above it, with up to 4 significant decimals, e.g.
   *         "1.5 h" for 5400 s, or "1.405E10 y". Zero, negative, infinite or NaN values are
   *         written in seconds.
   */
  public static String getFormattedTime(double seconds)
  {
    return format(seconds, "0.###", "0.###E0", UNIT_NAMES, " ");
  }

  /**
   * Short form for small cells: fewer digits and no space, e.g. "1.5h", "10m" or "1.4E10y".
   */
  public static String getFormattedTimeShort(double seconds)
  {
    return format(seconds, "0.#", "0.#E0", UNIT_NAMES_SHORT, "");
  }

  private static String format(double seconds, String pattern, String largePattern, String[] names,
      String separator)
  {
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    // The test !(seconds > 0.0) also catches NaN, since every comparison with NaN is false. These
    // values and infinity skip the unit search and are named with index 4, seconds.
    if (!(seconds > 0.0) || Double.isInfinite(seconds))
    {
      return new DecimalFormat(pattern, symbols).format(seconds) + separator + names[4];
    }
    // If no unit fits, as for a positive value below 1E-18 s, the smallest unit stays chosen and
    // the value falls under 1. For example, 5E-22 s gives "5E-4 as".
    int unit = UNIT_SECONDS.length - 1;
    for (int i = 0; i < UNIT_SECONDS.length; i++)
    {
      if (seconds >= UNIT_SECONDS[i])
      {
        unit = i;
        break;
      }
    }
    double value = seconds / UNIT_SECONDS[unit];
    // Only years and the smallest unit can give values this large or small.
    String p = (value >= 1.0E5 || value < 1.0E-3) ? largePattern : pattern;
    return new DecimalFormat(p, symbols).format(value) + separator + names[unit];
  }

  /**
   * @return the elapsed time, e.g. "1 h 02 min 03 s".
   */
  public static String formatTime(long milliseconds)
  {
    return formatTime(milliseconds, false);
  }

  /**
   * @param withMilliseconds
   *          if true the seconds keep their milliseconds, e.g. "2 min 03.045 s".
   * @return the elapsed time in hours, minutes and seconds; leading zero fields are left out.
   */
  public static String formatTime(long milliseconds, boolean withMilliseconds)
  {
    StringBuffer sb = new StringBuffer();
    long hours = milliseconds / 3600000L;
    // Hours are not wrapped at 24, so 90000000 ms gives "25 h 00 min 00 s".
    long minutes = (milliseconds / 60000L) % 60L;
    long seconds = (milliseconds / 1000L) % 60L;
    long millis = milliseconds % 1000L;
    if (hours > 0)
    {
      sb.append(hours).append(" h ");
    }
    if (hours > 0 || minutes > 0)
    {
      // A field is zero-padded only when a larger field precedes it. For example, 63000 ms gives
      // "1 min 03 s" but 3000 ms gives "3 s".
      sb.append(pad(minutes, 2, hours > 0)).append(" min ");
    }
    sb.append(pad(seconds, 2, hours > 0 || minutes > 0));
    if (withMilliseconds)
    {
      // Milliseconds always take three digits, so 45 ms reads as ".045".
      sb.append('.').append(pad(millis, 3, true));
    }
    sb.append(" s");
    return sb.toString();
  }

  private static String pad(long value, int width, boolean padded)
  {
    String s = Long.toString(value);
    return padded ? StringToolbox.rightJustisfy(s, width, '0') : s;
  }

  /**
   * @return today's date for file names, e.g. "20240131".
   */
  public static String getCurrentDateStamp()
  {
    return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
  }
}
