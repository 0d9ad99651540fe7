/*
 * Wraps an ENDF MF number as a comparable, serializable IntCode. Its descriptions are looked up in
 * the "mf" resource bundle under keys of the form "mf<MF>.text". The bundle is loaded once when
 * the class initializes, so a missing bundle makes class initialization fail. Descriptions feed
 * the list text, the table tooltip and the rarely-used test, while toString and the table text
 * show only the number.
 */
package janus.database.endf;

import janus.data.IntCode;

import java.io.Serializable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class MFCode
    implements Serializable, Comparable, IntCode {

  public static final long      serialVersionUID = 5350643909130537284L;
  public static final int       MINIMUM_VALUE    = 1;
  public static final int       MAXIMUM_VALUE    = 99;

  // MF descriptions, keyed "mf<MF>.text"
  private static ResourceBundle MFStrings;

  static {
    MFStrings = ResourceBundle.getBundle("mf");
  }

  private int                   mf;

  public MFCode(int mf) {
    this.mf = mf;
  }

  public int compareTo(Object o) {
    MFCode other;

    other = (MFCode) o;
    // Ordering is by plain subtraction, which cannot overflow for MF values near the 1..99 range.
    // A non-MFCode argument throws ClassCastException.
    return this.mf - other.mf;
  }

  public int getMf() {
    return mf;
  }

  public static String getMFDescription(int MF) {
    String key;

    // For MF 3 the key is "mf3.text". A key missing from the bundle yields null instead of an
    // exception.
    key = "mf" + Integer.toString(MF) + ".text";
    try {
      return MFStrings.getString(key);
    }
    catch (MissingResourceException mre) {
      return null;
    }
  }
  
  public int getIntValue() { return mf; }

  public boolean isRarelyUsed() {
    String mfDescription;
    
    // An MF counts as rarely used when it has no description or its description starts with "?" or
    // "Retired".
    mfDescription = getMFDescription(mf);
    if (mfDescription==null){return true;};
    if (mfDescription.startsWith("?")){return true;};
    if (mfDescription.startsWith("Retired")){return true;};
    return false;
  }
  
  public String getListString() {
    StringBuffer result;
    String description;

    result = new StringBuffer();
    // MF 3 with description D gives "MF=3 : D". Without a description the text is only "MF=3".
    result.append("MF=");
    result.append(Integer.toString(mf));
    description = getMFDescription(mf);
    if (description != null) {
      result.append(" : ");
      result.append(description);
    }
    return result.toString();
  }

  public String getListTooltip() {
    return null;
  }

  public String toString() {
    StringBuffer result;

    result = new StringBuffer();
    result.append("MF=");
    result.append(Integer.toString(mf));
    return result.toString();
  }

  public String getTableString() {
    return Integer.toString(mf);
  }

  public String getTableTooltip() {
    // May be null when the bundle has no entry for this MF.
    return getMFDescription(mf);
  }
}
