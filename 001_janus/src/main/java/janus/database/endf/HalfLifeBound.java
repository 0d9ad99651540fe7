/*
 * Wraps a half-life in seconds so it can be sorted, compared and shown. compareTo, equals and
 * hashCode all rest on the double's bits, so they agree with each other, and toString hands
 * formatting to TimeToolbox.
 */
package janus.database.endf;

import java.io.Serializable;

import org.brametro.tools.TimeToolbox;

/**
 * The half-life of the decaying material in a decay lines result, in seconds. It sorts by value and
 * shows in the most readable unit, e.g. "1.5 h".
 */
public class HalfLifeBound
    implements Serializable, Comparable {

  public static final long serialVersionUID = 5350643909130537284L;

  private final double     halfLife;

  public HalfLifeBound(double halfLife) {
    this.halfLife = halfLife;
  }

  /** In seconds */
  public double getHalfLife() {
    return halfLife;
  }

  public int compareTo(Object o) {
    // Double.compare puts NaN after every number and -0.0 before 0.0. A non-HalfLifeBound argument
    // throws ClassCastException.
    return Double.compare(halfLife, ((HalfLifeBound) o).halfLife);
  }

  public boolean equals(Object o) {
    return (o instanceof HalfLifeBound) && compareTo(o) == 0;
  }

  public int hashCode() {
    // Folds the 64 bits the same way Double.hashCode does, so two bounds equal under compareTo
    // hash alike.
    long bits = Double.doubleToLongBits(halfLife);
    return (int) (bits ^ (bits >>> 32));
  }

  public String toString() {
    return TimeToolbox.getFormattedTime(halfLife);
  }
}
