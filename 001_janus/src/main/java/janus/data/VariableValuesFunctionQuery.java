/*
 * Holds a question put to a function: which variable is requested, and which of the others are
 * pinned to a value. Fixed values sit in a map keyed by Variable, which works because Variable
 * equality and hash code use the ordinal.
 */
package janus.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks a function about one of its variables (the requested variable), the others being
 * either fixed to a value or free.
 */
public class VariableValuesFunctionQuery {

  private final Variable[] variables;
  private Variable requestedVariable;
  private final Map fixedValues = new HashMap();

  public VariableValuesFunctionQuery(Variable[] variables) {
    this.variables = variables;
  }

  public Variable getRequestedVariable() { return requestedVariable; }

  public void setRequestedVariable(Variable v) { requestedVariable = v; }

  public void setFixedValue(Variable v, double value) {
    fixedValues.put(v, new Double(value));
  }

  public boolean isFixed(Variable v) { return fixedValues.containsKey(v); }

  /**
   * @return the fixed value of v, or NaN when v is free
   */
  public double getFixedValue(Variable v) {
    Double d = (Double) fixedValues.get(v);
    // NaN stands for a free variable, so isFixed is the way to tell a free variable from one fixed
    // to NaN.
    return d == null ? Double.NaN : d.doubleValue();
  }

} // VariableValuesFunctionQuery
