/*
 * Represents the values a function variable may take as either a DoubleRange or a sorted array of
 * distinct values, with exactly one of the two fields non-null; isDiscrete tests which. The array
 * constructor normalises its input, and every method that builds a discrete result goes back
 * through it, so sortedness and distinctness always hold; intersection relies on this for its
 * binary search.
 */
package janus.data;

import janus.math.DoubleRange;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The values a variable of a function may take: either a continuous range, or a sorted set of
 * discrete values (the abscissae of a tabulated function, for example).
 */
public class FunctionVariableValues implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  /** Continuous range, null when the values are discrete. */
  private final DoubleRange range;
  /** Sorted distinct values, null when the values are continuous. */
  private final double[] values;

  public FunctionVariableValues(DoubleRange range) {
    this.range = range;
    this.values = null;
  }

  /**
   * The values are copied, sorted, and NaN and duplicates dropped.
   */
  public FunctionVariableValues(double[] values) {
    // Cloned so the caller's array is neither sorted in place nor shared.
    double[] sorted = (double[]) values.clone();
    Arrays.sort(sorted);
    double[] tmp = new double[sorted.length];
    int n = 0;
    // Example: 3, 1, NaN, 3 sort to 1, 3, 3, NaN, since Arrays.sort puts NaN last, and keep 1, 3.
    for (int i = 0; i < sorted.length; i++)
      if (!Double.isNaN(sorted[i]) && (n == 0 || tmp[n - 1] != sorted[i]))
        tmp[n++] = sorted[i];
    this.values = new double[n];
    System.arraycopy(tmp, 0, this.values, 0, n);
    this.range = null;
  }

  public boolean isDiscrete() { return values != null; }

  /**
   * @return the discrete values (sorted), or an empty array for a continuous range
   */
  public double[] getValues() { return values == null ? new double[0] : (double[]) values.clone(); }

  /**
   * @return the continuous range, or the range from the least to the greatest discrete value
   */
  public DoubleRange getRange() {
    if (values == null)
      return range;
    // Example: values 1, 4, 9 give the range [1, 9]; no values give DoubleRange.EMPTY.
    return values.length == 0 ? DoubleRange.EMPTY : new DoubleRange(values[0], values[values.length - 1]);
  }

  public boolean isEmpty() {
    return values == null ? range.isEmpty() : values.length == 0;
  }

  /**
   * @return the discrete values inside r (none for a continuous range)
   */
  public double[] getValuesInRange(DoubleRange r) {
    if (values == null)
      return new double[0];
    double[] tmp = new double[values.length];
    int n = 0;
    // The scan keeps the order of values, so the result is sorted too.
    for (int i = 0; i < values.length; i++)
      if (r.isInRange(values[i]))
        tmp[n++] = values[i];
    double[] result = new double[n];
    System.arraycopy(tmp, 0, result, 0, n);
    return result;
  }

  /**
   * Values taken by one or the other. A continuous range absorbs discrete values: the union is
   * the range covering both.
   */
  public FunctionVariableValues union(FunctionVariableValues other) {
    // Two discrete sets are merged and renormalised, so shared values appear once.
    if (values != null && other.values != null) {
      double[] all = new double[values.length + other.values.length];
      System.arraycopy(values, 0, all, 0, values.length);
      System.arraycopy(other.values, 0, all, values.length, other.values.length);
      return new FunctionVariableValues(all);
    }
    // An empty side is returned past before any range union, so only two non-empty ranges are
    // joined.
    if (isEmpty())
      return other;
    if (other.isEmpty())
      return this;
    // Example: the range [0, 1] with the values 5 gives the range [0, 5].
    return new FunctionVariableValues(getRange().union(other.getRange()));
  }

  /**
   * Values taken by both: discrete values of one inside the range of the other, or the common
   * discrete values, or the common range.
   */
  public FunctionVariableValues intersection(FunctionVariableValues other) {
    if (values == null && other.values == null)
      return new FunctionVariableValues(range.intersection(other.range));
    if (values == null)
      return new FunctionVariableValues(other.getValuesInRange(range));
    if (other.values == null)
      return new FunctionVariableValues(getValuesInRange(other.range));
    double[] tmp = new double[values.length];
    int n = 0;
    for (int i = 0; i < values.length; i++)
      if (Arrays.binarySearch(other.values, values[i]) >= 0)
        tmp[n++] = values[i];
    double[] result = new double[n];
    System.arraycopy(tmp, 0, result, 0, n);
    return new FunctionVariableValues(result);
  }

} // FunctionVariableValues
