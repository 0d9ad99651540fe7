/*
 * Maps each variable of a function to one double, found by linear search of the variables array,
 * for use as an evaluation point.
 */
package janus.data;

/**
 * The values of the variables at which a function is evaluated.
 * A variable whose value has not been set reads NaN.
 */
public class Parameters {

  private final Variable[] variables;
  private final double[] values;

  public Parameters(Variable[] variables) {
    this.variables = variables;
    this.values = new double[variables.length];
    // NaN marks an unset value, so a function evaluated at an unset variable gives NaN.
    java.util.Arrays.fill(values, Double.NaN);
  }

  /**
   * @throws IllegalArgumentException if v is not one of the variables
   */
  public void setValue(Variable v, double value) {
    values[indexOf(v)] = value;
  }

  /**
   * @throws IllegalArgumentException if v is not one of the variables
   */
  public double getValue(Variable v) {
    return values[indexOf(v)];
  }

  private int indexOf(Variable v) {
    // Equality, not identity, is used; with duplicate variables the first wins.
    for (int i = 0; i < variables.length; i++)
      if (variables[i].equals(v))
        return i;
    throw new IllegalArgumentException("Unexpected variable : " + v);
  }

} // Parameters
