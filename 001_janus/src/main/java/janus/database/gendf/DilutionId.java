/*
 * Identifies a data block by a dilution cross-section value, orders such ids numerically, and
 * renders them as text; code() writes the "Sigma0=" form that decodeDilutionId reads back, so
 * 1.0E10 encodes to "Sigma0=1.0E10" and decodes to an equal id.
 */
package janus.database.gendf;

import janus.database.DataBlockId;

public class DilutionId extends DataBlockId
{
  public final static long serialVersionUID = 5350643909130537284L;

  private double dilution;


  public DilutionId(double dilution)
  {
    this.dilution = dilution;
  }


  public int getType()
  {
    return 4;
  }


  public int compareToDataBlockId(DataBlockId o)
  {
    // The argument must be a DilutionId or the cast throws ClassCastException; if either value is
    // NaN both tests below are false and 0 is returned.
    DilutionId other = (DilutionId) o;

    if (dilution > other.dilution)
      return 1;

    if (dilution < other.dilution)
      return -1;

    return 0;
  }


  public double getDilution()
  {
    return dilution;
  }


  // serialisation
  public String toShortString()
  {
    return new StringBuffer("Sigma0=").append(Double.toString(dilution)).toString();
  }


  public String toString()
  {
    return new StringBuffer("Sigma0 = ").append(Double.toString(dilution)).append(" barns").toString();
  }


  public String code()
  {
    return new StringBuffer("Sigma0=").append(Double.toString(dilution)).toString();
  }


  public static DilutionId decodeDilutionId(String text) {
    
    {
      // prefix is matched case-insensitively, the value keeps its case
      String upperText = text.toUpperCase();

      if (!upperText.startsWith("SIGMA0=")) 
        throw new IllegalArgumentException("DilutionId must starts with 'Sigma0='");

      // Example: "sigma0=25.5" passes the upper-cased prefix test and "25.5" is cut from the
      // original text; a null text throws NullPointerException at toUpperCase.
      String dilutionStr = text.substring("SIGMA0=".length());

      double dilution;
      try
      {
        dilution = Double.parseDouble(dilutionStr);
      }
      catch (NumberFormatException e)
      {
        throw new IllegalArgumentException(new StringBuffer("Bad DilutionId : [").append(text).append("], cannot parse dilution").toString());
      }

      return new DilutionId(dilution);
    }
  }


}
