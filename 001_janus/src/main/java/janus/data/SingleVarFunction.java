/*
 * Narrows Function to one variable: subclasses answer on a plain double x, and the Function
 * methods taking a query or Parameters are implemented here by reading x out of them and calling
 * those single-variable methods. The variable array passed to Function holds only x, so Parameters
 * and ParametersSet built for this function have one entry. getPlot, getTable, getLocalExtrema and
 * getDiscontinuities are inherited and still go through the query handling of Function.
 */
package janus.data;

import janus.math.DoubleRange;

/**
 * A function of a single variable, x.
 * The methods of Function are answered from the methods on x; the query only names x.
 */
public abstract class SingleVarFunction extends Function {

  public static final long serialVersionUID = 5350643909130537284L;

  protected SingleVarFunction(Variable v) {
    super(new Variable[] { v });
  }

  public Variable getVariable() { return getVariables()[0]; }

  //////////////////////////////////////////////////////////////////
  //! On x
  //////////////////////////////////////////////////////////////////

  public abstract boolean isDefined(double xValue);

  /**
   * @return the value at x, NaN where the function is not defined
   */
  public abstract double getY(double xValue);

  /**
   * @return the definition range, cut to positive values when asked
   */
  public abstract DoubleRange getXRange(boolean onlyPositiveValues);

  /**
   * @return the range of the values over xRange, only the positive ones when asked
   */
  public abstract DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues);

  public abstract double getIntegral(DoubleRange integrationRange, double precision);

  public abstract FunctionVariableValues getXAvailableValues();

  /**
   * Evaluates point by point with getY(double), no Parameters object involved.
   */
  public double[] getYs(double[] xValues) {
    double[] result = new double[xValues.length];
    for (int i = 0; i < xValues.length; i++)
      result[i] = getY(xValues[i]);
    return result;
  }

  //////////////////////////////////////////////////////////////////
  //! Implementation of Function
  //////////////////////////////////////////////////////////////////

  public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
    // The query is ignored: only x can be requested.
    return getXAvailableValues();
  }

  public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
    return getXRange(false);
  }

  public boolean isDefined(Parameters p) {
    return isDefined(p.getValue(getVariable()));
  }

  public double getY(Parameters p) {
    return getY(p.getValue(getVariable()));
  }

  public double[] getYs(ParametersSet values) {
    // Takes the row of x values directly instead of building one Parameters per point as Function
    // does.
    return getYs(values.getValues(getVariable()));
  }

  public double getIntegral(VariableValuesFunctionQuery query,
                            DoubleRange integrationRange,
                            double precision) {
    // Precision is passed on; no exception is declared, unlike Function.getIntegral.
    return getIntegral(integrationRange, precision);
  }

  public DoubleRange getYRange(VariableValuesFunctionQuery query, DoubleRange xRange) {
    return getYRange(xRange, false);
  }

  public DoubleRange getAutomaticYRange(VariableValuesFunctionQuery query,
                                        DoubleRange xRange,
                                        boolean onlyPositiveValues) {
    // onlyPositiveValues reaches the subclass, while getYRange above always passes false.
    return getYRange(xRange, onlyPositiveValues);
  }

} // SingleVarFunction
