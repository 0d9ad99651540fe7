package janus.math.units;

import java.io.Serializable;
import java.text.DecimalFormat;

/**
 * NB : AbstractValue has a natural ordering that is inconsistent with equals.
 * 
 */
public abstract class AbstractValue implements Comparable, Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  public abstract boolean equals(Object o);

  public abstract int hashCode();

  public abstract boolean isEmpty();

  public abstract boolean isRange();

  /**
   * @throw IllegalStateException if this is not a range value
   */
  public abstract ValueRange getRange();

  /**
   * @throw IllegalStateException if this is a range value
   */
  public abstract Value getValue();

  public abstract String toString();

  public abstract String toString(DecimalFormat df);

  /**
   * Note : the AbstractValue hasn't a natural ordering consistent with equals.
   * This method orders values as follows :
   * <ol>
   * <li> an empty value happens before any non-empty value.
   * <li> two ranges are compared with {@link ValueRange#compare}.
   * <li> a range and a single value are compared using the minimum of the range.
   * <li> two single values are compared with {@link Value#compare}.
   * </ol>
   * 
   * @throw NullPointerException (as required by interface definition)
   * @throw ClassCastException(as required by interface definition)
   */
  public int compareTo(Object o) {
    // Fails with ClassCastException for a non-AbstractValue. A null argument fails at the first
    // isEmpty call on it.
    AbstractValue other = (AbstractValue) o;
    // Empty values sort before everything else and compare equal to each other.
    if (isEmpty()) {
      if (other.isEmpty()) {
        return 0;
      } else {
        return -1;
      }
    }
    if (other.isEmpty()) {
      return 1;
    }
    if (isRange()) {
      if (other.isRange()) {
        return ValueRange.compare(getRange(), other.getRange());
      } else {
        // A range and a single value are compared by the range minimum only. So [1, 5] and 1
        // compare as 0 even though equals is false.
        return Value.compare(getRange().getMin(), other.getValue());
      }
    } else {
      if (other.isRange()) {
        return Value.compare(getValue(), other.getRange().getMin());
      } else {
        return Value.compare(getValue(), other.getValue());
      }
    }
  }

  public abstract AbstractValue scalMult(double coef);

  public abstract Unit getDimension();

  public abstract AbstractValue convertTo(Unit unit);

  public abstract AbstractValue stripTrailingZeroes();

}
