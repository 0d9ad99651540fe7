/*
 * Base for real functions of several variables: subclasses supply where a variable is defined, its
 * discrete or continuous values and the value at a point, and this class derives plots, tables, y
 * ranges and integrals from them. Each derived method first builds a VariableValuesFunctionQuery
 * from the data parameters with buildQuery, then a Parameters holding the fixed values with
 * buildParameters, and sets the requested variable point by point before calling getY. Sample
 * points come from sampleXs, which merges discrete values with the range bounds or spaces points
 * over a continuous range; NaN from getY marks an undefined point everywhere.
 */
package janus.data;

import janus.data.calculus.Integral;
import janus.data.calculus.NonConvergentIntegralException;
import janus.math.DoubleRange;
import janus.math.units.AbstractValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.view.RenderingDataParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A real function of one or more variables.
 * Subclasses tell where the function is defined and give its values; plots, tables, ranges
 * and integrals are built here from these values. The values of the requested variable
 * (see VariableValuesFunctionQuery) are the discrete values of the function when it has some
 * (the abscissae of a tabulated function), or else NB_SAMPLES points over its range.
 */
public abstract class Function implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  /** Number of points taken over a continuous variable for plots and y ranges. */
  private static final int NB_SAMPLES = 500;

  /**
   * Shared with every query and Parameters built here; the array is kept as passed.
   */
  private final Variable[] variables;

  protected Function(Variable[] variables) {
    this.variables = variables;
  }

  public Variable[] getVariables() { return variables; }

  //////////////////////////////////////////////////////////////////
  //! Definition
  //////////////////////////////////////////////////////////////////

  /**
   * @return the values the requested variable of the query may take, the other variables being
   * fixed as the query tells
   */
  public abstract FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query);

  /**
   * @return the range on which the requested variable of the query is defined
   */
  public abstract DoubleRange getVariableRange(VariableValuesFunctionQuery query);

  public abstract boolean isDefined(Parameters p);

  /**
   * @return the value of the function, NaN where it is not defined
   */
  public abstract double getY(Parameters p);

  //////////////////////////////////////////////////////////////////
  //! Calculus
  //////////////////////////////////////////////////////////////////

  /**
   * @return the value of the function at every point of the set
   */
  public double[] getYs(ParametersSet values) {
    // One new Parameters per point, each evaluated through getY(Parameters).
    double[] result = new double[values.size()];
    for (int i = 0; i < result.length; i++)
      result[i] = getY(values.getParameters(i));
    return result;
  }

  /**
   * Integral over the requested variable of the query, the others being fixed.
   * @return the integral (NaN outside the definition range)
   * @throws NonConvergentIntegralException if the precision can't be reached
   */
  public double getIntegral(VariableValuesFunctionQuery query,
                            DoubleRange integrationRange,
                            double precision)
      throws NonConvergentIntegralException {
    // Delegates to Integral with its default method; the query tells which variable is integrated
    // and which are held fixed.
    return Integral.nonMonotonousFunction(this, query, integrationRange, Integral.DEFAULT_METHOD, precision);
  }

  /**
   * Points of the requested variable, inside range, where the function may have a local
   * extremum. By default the discrete values of the variable: the function is taken as
   * monotonous between two of them.
   */
  public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange range) {
    // For a continuous variable FunctionVariableValues returns no values, so no extrema are
    // reported unless a subclass overrides this.
    return getVariableAvailableValues(query).getValuesInRange(range);
  }

  /**
   * Points of the requested variable, inside range, where the function is not continuous.
   * None by default.
   */
  public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range) {
    return new double[0];
  }

  /**
   * @return the range of the values of the function when the requested variable runs over
   * xRange
   */
  public DoubleRange getYRange(VariableValuesFunctionQuery query, DoubleRange xRange) {
    // Both y-range methods share computeYRange; here zero and negative values are kept.
    return computeYRange(query, xRange, false);
  }

  /**
   * Same as getYRange, keeping only the positive values when asked (for log scales).
   */
  public DoubleRange getAutomaticYRange(VariableValuesFunctionQuery query,
                                        DoubleRange xRange,
                                        boolean onlyPositiveValues) {
    return computeYRange(query, xRange, onlyPositiveValues);
  }

  //////////////////////////////////////////////////////////////////
  //! Plot and table
  //////////////////////////////////////////////////////////////////

  /**
   * The curve of the function along the x variable of the plotter, over its x range, the
   * other variables being fixed by the data parameters. Values are expressed in the units of
   * xDimensions and in yUnit. In sqrt mode each value is multiplied by sqrt(|x|). Points
   * where the function is not defined break the curve.
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams,
                      PlottingDataParameters dataParams,
                      VariableDimension[] xDimensions,
                      Unit yUnit) {
    Variable xVariable = plotterParams.getXVariable();
    Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
    VariableValuesFunctionQuery query = buildQuery(xVariable, dataParams, xDimensions);
    // Only the x scale type decides whether the samples are log spaced.
    boolean log = ScaleType.LOG_SCALE.equals(plotterParams.getXScaleType());
    // The plotter's x range is converted to a DoubleRange in the x unit before sampling.
    double[] xs = sampleXs(query, plotterParams.getXRange().doubleRange(xUnit), log);
    boolean sqrtMode = plotterParams.isSqrtXMult();

    Parameters p = buildParameters(query);
    ContinuousPlot2.Path path = new ContinuousPlot2.Path();
    // Starts true so the first defined point opens the path with moveTo. Example: ys 1, NaN, 3, 4
    // give moveTo, then moveTo again at the third point, then lineTo, leaving a gap.
    boolean broken = true;
    for (int i = 0; i < xs.length; i++) {
      p.setValue(xVariable, xs[i]);
      double y = getY(p);
      // NaN stays NaN after the multiplication, so the undefined check below still sees it.
      if (sqrtMode)
        y *= Math.sqrt(Math.abs(xs[i]));
      if (Double.isNaN(y)) {
        broken = true;
      } else if (broken) {
        path.moveTo(xs[i], y);
        broken = false;
      } else {
        path.lineTo(xs[i], y);
      }
    }
    return new ContinuousPlot2(xUnit, yUnit, path);
  }

  /**
   * @return the discrete values of the x variable of the tabler inside its range (none for a
   * continuous variable)
   */
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
                                        TablingDataParameters dataParams,
                                        VariableDimension[] xDimensions) {
    Variable xVariable = tablerParams.getXVariable();
    Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
    VariableValuesFunctionQuery query = buildQuery(xVariable, dataParams, xDimensions);
    // Continuous variables yield no values here, so the result is empty for them.
    double[] xs = getVariableAvailableValues(query)
      .getValuesInRange(tablerParams.getRange().doubleRange(xUnit));
    AbstractValue[] result = new AbstractValue[xs.length];
    for (int i = 0; i < xs.length; i++)
      result[i] = new DoubleValue(xs[i], xUnit);
    return result;
  }

  /**
   * A table of two columns: the x values of the tabler (Double) and the values of the
   * function (Double, null where it is not defined).
   */
  public Table getTable(TablingTablerParameters tablerParams,
                        TablingDataParameters dataParams,
                        VariableDimension[] xDimensions,
                        PhysDimension yDimension)
      throws TablingException {
    Variable xVariable = tablerParams.getXVariable();
    Unit xUnit = VariableDimension.getUnit(xDimensions, xVariable);
    VariableValuesFunctionQuery query = buildQuery(xVariable, dataParams, xDimensions);
    // These x values come from the tabler and are not cut to the definition range; getY gives NaN
    // outside it, stored as a null cell.
    double[] xs = tablerParams.getAllXValues(xUnit);

    Parameters p = buildParameters(query);
    Object[][] cells = new Object[xs.length][2];
    for (int i = 0; i < xs.length; i++) {
      p.setValue(xVariable, xs[i]);
      double y = getY(p);
      cells[i][0] = new Double(xs[i]);
      cells[i][1] = Double.isNaN(y) ? null : new Double(y);
    }
    // The x header pairs the variable symbol with the x unit, formatted by PhysDimension.toString.
    String xHeader = new PhysDimension(xVariable.getSymbol(), xUnit).toString();
    return new Table(new String[] { xHeader, yDimension.toString() }, cells);
  }

  //////////////////////////////////////////////////////////////////
  //! Internal
  //////////////////////////////////////////////////////////////////

  /**
   * A query on the requested variable: the other variables are fixed to the single values the
   * data parameters give them (in the units of xDimensions), and left free otherwise.
   */
  VariableValuesFunctionQuery buildQuery(Variable requested,
                                         RenderingDataParameters dataParams,
                                         VariableDimension[] xDimensions) {
    // The query starts with every variable free; only the requested one and the single fixed
    // values are set below.
    VariableValuesFunctionQuery query = new VariableValuesFunctionQuery(variables);
    query.setRequestedVariable(requested);
    for (int i = 0; i < variables.length; i++) {
      Variable v = variables[i];
      // The requested variable is skipped so it stays free even when the data parameters fix it.
      if (!v.equals(requested) && dataParams.isVariableFixed(v)) {
        AbstractValue value = dataParams.getVariableFixedValue(v);
        // Empty values and ranges leave the variable free, since the query holds one double per
        // fixed variable.
        if (!value.isEmpty() && !value.isRange()) {
          Value single = value.getValue();
          // Converted to the unit that xDimensions gives for v, so all fixed values share the
          // units of the plot or table.
          query.setFixedValue(v, single.doubleValue(VariableDimension.getUnit(xDimensions, v)));
        }
      }
    }
    return query;
  }

  /**
   * Parameters holding the fixed values of the query.
   */
  private Parameters buildParameters(VariableValuesFunctionQuery query) {
    // Variables not fixed in the query keep NaN; callers set the requested variable at each point.
    Parameters p = new Parameters(variables);
    for (int i = 0; i < variables.length; i++)
      if (query.isFixed(variables[i]))
        p.setValue(variables[i], query.getFixedValue(variables[i]));
    return p;
  }

  /**
   * Sorted values of the requested variable inside xRange (cut to the definition range): its
   * discrete values with the bounds, or NB_SAMPLES points when it is continuous. Infinite
   * values are dropped.
   */
  private double[] sampleXs(VariableValuesFunctionQuery query, DoubleRange xRange, boolean log) {
    // Cutting to the definition range first means points outside it are never sampled; an empty
    // intersection gives no points.
    DoubleRange range = xRange.intersection(getVariableRange(query));
    if (range.isEmpty())
      return new double[0];
    FunctionVariableValues fvv = getVariableAvailableValues(query);
    double[] inside;
    if (fvv.isDiscrete()) {
      double[] values = fvv.getValuesInRange(range);
      // Two extra slots hold the range bounds so the curve reaches the range ends. Example: range
      // [0, 10] and values 2, 5 give 0, 2, 5, 10.
      inside = new double[values.length + 2];
      System.arraycopy(values, 0, inside, 1, values.length);
      inside[0] = range.getMin();
      inside[inside.length - 1] = range.getMax();
    } else {
      // The log flag is passed only for a log scale with a positive maximum.
      inside = range.buildSpacedValues(NB_SAMPLES, log && range.getMax() > 0);
    }
    // Sorting puts the bounds in place and lets the loop below drop duplicates by comparing each
    // value with the last one kept; a bound equal to a discrete value appears once.
    Arrays.sort(inside);
    double[] tmp = new double[inside.length];
    int n = 0;
    for (int i = 0; i < inside.length; i++)
      if (!Double.isInfinite(inside[i]) && !Double.isNaN(inside[i]) && (n == 0 || tmp[n - 1] != inside[i]))
        tmp[n++] = inside[i];
    double[] result = new double[n];
    System.arraycopy(tmp, 0, result, 0, n);
    return result;
  }

  private DoubleRange computeYRange(VariableValuesFunctionQuery query,
                                    DoubleRange xRange,
                                    boolean onlyPositiveValues) {
    Variable xVariable = query.getRequestedVariable();
    // The y range always samples with linear spacing, whatever the plot scale.
    double[] xs = sampleXs(query, xRange, false);
    Parameters p = buildParameters(query);
    DoubleRange.Builder builder = new DoubleRange.Builder();
    for (int i = 0; i < xs.length; i++) {
      p.setValue(xVariable, xs[i]);
      double y = getY(p);
      // With onlyPositiveValues, zero, negative and NaN values are left out, since NaN > 0 is
      // false.
      if (!onlyPositiveValues || y > 0)
        builder.addInRange(y);
    }
    return builder.getResult();
  }

} // Function
