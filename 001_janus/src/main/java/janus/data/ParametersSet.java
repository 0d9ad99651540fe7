/*
 * Holds many evaluation points column-wise, one row of values per variable; getParameters copies
 * one column into a new Parameters.
 */
package janus.data;

/**
 * Several points at which a function is evaluated: values[i][j] is the value of variables[i]
 * at point j.
 */
public class ParametersSet {

  private final Variable[] variables;
  private final double[][] values;

  public ParametersSet(Variable[] variables, double[][] values) {
    this.variables = variables;
    this.values = values;
  }

  /** Number of points. */
  public int size() { return values.length == 0 ? 0 : values[0].length; }

  /**
   * @return the values of v at every point
   * @throws IllegalArgumentException if v is not one of the variables
   */
  public double[] getValues(Variable v) {
    // The row itself is returned, not a copy, so changes show in the set.
    for (int i = 0; i < variables.length; i++)
      if (variables[i].equals(v))
        return values[i];
    throw new IllegalArgumentException("Unexpected variable : " + v);
  }

  /** The point of the given index. */
  public Parameters getParameters(int index) {
    Parameters result = new Parameters(variables);
    // Each call allocates a fresh Parameters; every row must have more than index values, while
    // size goes only by the first row.
    for (int i = 0; i < variables.length; i++)
      result.setValue(variables[i], values[i][index]);
    return result;
  }

} // ParametersSet
