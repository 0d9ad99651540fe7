/*
 * Pairs a variable with the unit its values are expressed in, and looks up the unit of a given
 * variable in an array of such pairs.
 */
package janus.data;

import janus.math.units.Unit;

import java.io.Serializable;

/**
 * A variable of a data with the unit its values are given in.
 */
public class VariableDimension implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  private final Variable variable;
  private final Unit unit;

  public VariableDimension(Variable variable, Unit unit) {
    this.variable = variable;
    this.unit = unit;
  }

  public Variable getVariable() { return variable; }

  public Unit getUnit() { return unit; }

  /**
   * @return the unit of v among dims, or null when v is not there
   */
  public static Unit getUnit(VariableDimension[] dims, Variable v) {
    // Linear scan that returns the unit of the first entry whose variable matches. An empty array
    // gives null.
    for (int i = 0; i < dims.length; i++)
      if (dims[i].variable.equals(v))
        return dims[i].unit;
    return null;
  }

} // VariableDimension
