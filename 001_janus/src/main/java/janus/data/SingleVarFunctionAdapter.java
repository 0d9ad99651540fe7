/*
 * Wraps a multi-variable Function and a query so it can be used as a SingleVarFunction of the
 * query's requested variable. Each single-variable call sets x in one shared Parameters holding
 * the query's fixed values, then delegates to the wrapped function with the stored query.
 */
package janus.data;

import janus.math.DoubleRange;

/**
 * A function of several variables seen as a function of the requested variable of a query,
 * the other variables being held at the fixed values of the query.
 */
public class SingleVarFunctionAdapter extends SingleVarFunction {

  public static final long serialVersionUID = 5350643909130537284L;

  private final Function function;
  private final VariableValuesFunctionQuery query;
  /** Fixed values of the query, the requested variable being set at each call. */
  private transient Parameters parameters;

  public SingleVarFunctionAdapter(Function function, VariableValuesFunctionQuery query) {
    super(query.getRequestedVariable());
    this.function = function;
    this.query = query;
  }

  private Parameters getParameters(double xValue) {
    if (parameters == null) {
      Variable[] variables = function.getVariables();
      parameters = new Parameters(variables);
      for (int i = 0; i < variables.length; i++)
        if (query.isFixed(variables[i]))
          parameters.setValue(variables[i], query.getFixedValue(variables[i]));
    }
    // Only x changes between calls; the fixed values set once above stay in place.
    parameters.setValue(getVariable(), xValue);
    return parameters;
  }

  public boolean isDefined(double xValue) {
    return function.isDefined(getParameters(xValue));
  }

  public double getY(double xValue) {
    return function.getY(getParameters(xValue));
  }

  public DoubleRange getXRange(boolean onlyPositiveValues) {
    DoubleRange range = function.getVariableRange(query);
    return onlyPositiveValues ? range.positivePart() : range;
  }

  public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
    return function.getAutomaticYRange(query, xRange, onlyPositiveValues);
  }

  public double getIntegral(DoubleRange integrationRange, double precision) {
    return function.getIntegral(query, integrationRange, precision);
  }

  public FunctionVariableValues getXAvailableValues() {
    return function.getVariableAvailableValues(query);
  }

  public double[] getLocalExtrema(VariableValuesFunctionQuery q, DoubleRange range) {
    // The stored query is used and the q argument ignored, so the fixed values always come from
    // construction.
    return function.getLocalExtrema(query, range);
  }

  public double[] getDiscontinuities(VariableValuesFunctionQuery q, DoubleRange range) {
    return function.getDiscontinuities(query, range);
  }

} // SingleVarFunctionAdapter
