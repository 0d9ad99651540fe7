/*
 * Gives plots and tables the values and ranges of a function-valued data. Each method gets the
 * function from getFunction. It builds a query for the asked variable, with the other variables
 * fixed by the data parameters and the dimensions. It then asks the function for values or a range
 * and wraps the doubles with the unit of that variable, or with yUnit for values. Subclasses
 * decide only how the function is obtained.
 */
package janus.data;

import janus.data.calculus.MissingOperandException;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.EmptyValue;
import janus.math.units.Unit;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.PlottingPlotterParameters;

/** A data holding a function: its variables with their units (x dimensions) and the unit
 * of its values.
 * Gives the variable values and the ranges that plots and tables ask, from the function.
 */
public abstract class DataFunction extends DataLeaf {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Each variable with its unit. VariableDimension.getUnit looks a variable's unit up here.
   */
  protected VariableDimension[] xDimensions;
  /**
   * Unit of the function's values, used to wrap every y range.
   */
  protected Unit yUnit;

  protected DataFunction(DataLeafId id, VariableDimension[] xDimensions, Unit yUnit) {
    super(id);
    this.xDimensions = xDimensions;
    this.yUnit = yUnit;
  }

  public VariableDimension[] getXDimensions() { return xDimensions; }

  public Unit getYUnit() { return yUnit; }

  /**
   * @return the function, or null when it could not be computed
   * @throws MissingOperandException when a data it is computed from can't be found
   */
  public abstract Function getFunction() throws MissingOperandException;

  //////////////////////////////////////////////////////////////////
  //! Variables and ranges (plots, tables)
  //////////////////////////////////////////////////////////////////

  /**
   * The values v may take, the other variables being fixed by the data parameters.
   */
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable v) {
    Function f = getFunction();
    // The query fixes every variable but v from dataParams, so the values found depend on the
    // current parameter choices.
    FunctionVariableValues fvv = f.getVariableAvailableValues(f.buildQuery(v, dataParams, xDimensions));
    return new DataVariableValues(fvv, VariableDimension.getUnit(xDimensions, v));
  }

  /**
   * The first of the values v may take: the least discrete value, or the lower bound of its
   * range (the upper one, or 0, when that is infinite). Empty when v takes no value.
   */
  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable v) {
    Function f = getFunction();
    FunctionVariableValues fvv = f.getVariableAvailableValues(f.buildQuery(v, dataParams, xDimensions));
    Unit unit = VariableDimension.getUnit(xDimensions, v);
    if (fvv.isEmpty())
      return new EmptyValue(unit);
    // Preference order is the lower bound, then the upper bound, then 0. For example, [2, 10]
    // gives 2, (-inf, 5] gives 5, and (-inf, +inf) gives 0.
    DoubleRange range = fvv.getRange();
    double preferred;
    if (!Double.isInfinite(range.getMin()))
      preferred = range.getMin();
    else if (!Double.isInfinite(range.getMax()))
      preferred = range.getMax();
    else
      preferred = 0;
    return new DoubleValue(preferred, unit);
  }

  /**
   * The definition range of the x variable of the viewer.
   */
  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) {
    Variable xVariable = viewerParams.getXVariable();
    Function f = getFunction();
    // The range is computed in the function's doubles and only then given the x variable's unit.
    DoubleRange range = f.getVariableRange(f.buildQuery(xVariable, dataParams, xDimensions));
    return ValueRange.fromDoubleRange(range, VariableDimension.getUnit(xDimensions, xVariable));
  }

  /**
   * The range of the values when the x variable of the viewer runs over xRange.
   */
  public ValueRange getYRange(RenderingViewer2DParameters viewerParams,
                              RenderingDataParameters dataParams,
                              ValueRange xRange) {
    Variable xVariable = viewerParams.getXVariable();
    Function f = getFunction();
    DoubleRange range = f.getYRange(f.buildQuery(xVariable, dataParams, xDimensions),
      xRange.doubleRange(VariableDimension.getUnit(xDimensions, xVariable)));
    // The y range always takes yUnit, whatever x unit was used.
    return ValueRange.fromDoubleRange(range, yUnit);
  }

  /**
   * Same as getXRange, cut to positive values when the plotter shows only those.
   */
  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
    Variable xVariable = plotterParams.getXVariable();
    Function f = getFunction();
    DoubleRange range = f.getVariableRange(f.buildQuery(xVariable, dataParams, xDimensions));
    if (plotterParams.displayOnlyPositiveXValues())
      range = range.positivePart();
    return ValueRange.fromDoubleRange(range, VariableDimension.getUnit(xDimensions, xVariable));
  }

  /**
   * Same as getYRange, keeping only positive values when the plotter shows only those.
   */
  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams,
                                       RenderingDataParameters dataParams,
                                       ValueRange xRange) {
    Variable xVariable = plotterParams.getXVariable();
    Function f = getFunction();
    // For y, the positive-only choice is passed to the function, which applies it itself.
    DoubleRange range = f.getAutomaticYRange(f.buildQuery(xVariable, dataParams, xDimensions),
      xRange.doubleRange(VariableDimension.getUnit(xDimensions, xVariable)),
      plotterParams.displayOnlyPositiveYValues());
    return ValueRange.fromDoubleRange(range, yUnit);
  }

} // DataFunction
