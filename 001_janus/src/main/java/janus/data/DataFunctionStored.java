/*
 * Returns a function held in a field, which the subclass constructors set. Until then getFunction
 * returns null.
 */
package janus.data;

import janus.math.units.Unit;

/** A data function whose function is stored with it (read from a file or a base).
 * Subclasses set the function in their constructor.
 */
public abstract class DataFunctionStored extends DataFunction {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Set by subclasses, and returned as is by getFunction.
   */
  protected Function function;

  protected DataFunctionStored(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
    super(id, xDimensions, yUnit);
  }

  public Function getFunction() { return function; }

} // DataFunctionStored
