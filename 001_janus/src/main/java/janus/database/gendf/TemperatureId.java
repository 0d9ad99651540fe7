/*
 * Identifies a data block by a temperature in kelvins, orders such ids numerically, and renders
 * them as text; code() gives the "T=" form that decodeTemperatureId parses back, so 293.6 encodes
 * to "T=293.6".
 */
package janus.database.gendf;

import janus.database.DataBlockId;

public class TemperatureId extends DataBlockId
{
  public final static long serialVersionUID = 5350643909130537284L;

  private double temp; /* in Kelvins */


  public TemperatureId(double temp)
  {
    this.temp = temp;
  }


  public int getType()
  {
    return 4;
  }


  public int compareToDataBlockId(DataBlockId o)
  {
    // A non-TemperatureId argument throws ClassCastException, and a NaN on either side makes both
    // tests false so the result is 0.
    TemperatureId other = (TemperatureId) o;

    if (temp > other.temp)
      return 1;

    if (temp < other.temp)
      return -1;

    return 0;
  }


  // serialisation
  public String toString()
  {
    return new StringBuffer("T=").append(Double.toString(temp)).append("\u00b0K").toString();
  }


  public String toShortString()
  {
    return new StringBuffer(Double.toString(temp)).append("\u00b0K").toString();
  }


  public double getTemperature()
  {
    return temp;
  }


  public String code()
  {
    return new StringBuffer("T=").append(Double.toString(temp)).toString();
  }


  public static TemperatureId decodeTemperatureId(String text) {
    
    {
      text.toUpperCase();

      // The prefix test runs on text as passed in, so only an upper-case "T=" is accepted and
      // "t=300" throws.
      if (!text.startsWith("T=")) 
        throw new IllegalArgumentException("TemperatureId must starts with 'T='");

      // Double.parseDouble trims surrounding whitespace, so "T= 300 " parses to 300.0, while
      // "T=abc" lands in the catch below.
      String tempStr = text.substring("T=".length());

      double temp;
      try
      {
        temp = Double.parseDouble(tempStr);
      }
      catch (NumberFormatException e)
      {
        throw new IllegalArgumentException(new StringBuffer("Bad TemperatureId : [").append(text).append("], cannot parse temperature").toString());
      }

      return new TemperatureId(temp);
    }
  }


}
