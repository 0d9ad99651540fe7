/*
 * Holds the values a data variable may be fixed to, as either a listed array of unit values or a
 * single ValueRange, never both: every constructor leaves the other side as an empty array or
 * null. The function-variable constructor converts a FunctionVariableValues into this form in a
 * given unit, and isEmpty and getTooltip take their answer from whichever side is set.
 */
package janus.data;

import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;

import java.io.Serializable;

/**
 * The values a variable of a data may be fixed to: a list of values, or a range of values.
 */
public class DataVariableValues implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  /** At most this many values are listed in the tooltip. */
  private static final int TOOLTIP_MAX_VALUES = 10;

  /** Listed values, empty when the values form a range. */
  private final AbstractValue[] values;
  /** Range of values, null when the values are listed. */
  private final ValueRange range;

  /** No value at all. */
  public DataVariableValues() {
    this(new AbstractValue[0]);
  }

  public DataVariableValues(AbstractValue[] values) {
    // The array is kept as passed, not copied.
    this.values = values;
    this.range = null;
  }

  public DataVariableValues(ValueRange range) {
    this.values = new AbstractValue[0];
    this.range = range;
  }

  /** Every value from min to max. */
  public DataVariableValues(Value min, Value max) {
    this(new ValueRange(min, max));
  }

  /**
   * The values of a function variable, expressed in the given unit.
   */
  public DataVariableValues(FunctionVariableValues fvv, Unit unit) {
    if (fvv.isDiscrete()) {
      double[] ds = fvv.getValues();
      values = new AbstractValue[ds.length];
      for (int i = 0; i < ds.length; i++)
        values[i] = new DoubleValue(ds[i], unit);
      range = null;
    } else {
      DoubleRange dr = fvv.getRange();
      values = new AbstractValue[0];
      // An empty continuous range becomes null with no listed values, so isEmpty is true and the
      // tooltip reads "No value".
      range = dr.isEmpty() ? null : ValueRange.fromDoubleRange(dr, unit);
    }
  }

  public boolean isEmpty() {
    // With a range, emptiness means equal to ValueRange.EMPTY; the listed array plays no part.
    return range == null ? values.length == 0 : ValueRange.EMPTY.equals(range);
  }

  /**
   * For example "[0.0 K, Infinity K]", or "1 eV, 2 eV ... (25 values)".
   */
  public String getTooltip() {
    if (range != null)
      return range.toString();
    if (values.length == 0)
      return "No value";
    StringBuffer sb = new StringBuffer();
    // Example: 25 values print the first 10, then " ... (25 values)".
    int n = Math.min(values.length, TOOLTIP_MAX_VALUES);
    for (int i = 0; i < n; i++) {
      if (i > 0)
        sb.append(", ");
      sb.append(values[i].toString());
    }
    if (n < values.length)
      sb.append(" ... (").append(values.length).append(" values)");
    return sb.toString();
  }

} // DataVariableValues
