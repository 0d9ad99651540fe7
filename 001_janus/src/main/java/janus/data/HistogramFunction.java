/*
 * Step function of its one variable: the ascending bounds split the line into bins, binOf finds
 * the bin of an x by binary search, and the value, definedness, y range, exact integral,
 * discontinuities and step plot all work bin by bin over these two arrays. Bounds must outnumber
 * values by one, since every loop reads xBounds[i + 1] for each value.
 */
package janus.data;

import janus.math.DoubleRange;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.Plot;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;

import java.util.Arrays;

/**
 * A step function: yValues[i] on [xBounds[i], xBounds[i+1]), the last bin holding its upper
 * bound too. There is one more bound than values, and the bounds are ascending.
 */
public class HistogramFunction extends SingleVarFunction {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Kept as passed; the getters return these same arrays.
   */
  private final double[] xBounds;
  private final double[] yValues;

  public HistogramFunction(Variable v, double[] xBounds, double[] yValues) {
    super(v);
    this.xBounds = xBounds;
    this.yValues = yValues;
  }

  public double[] getXBounds() { return xBounds; }

  public double[] getYValues() { return yValues; }

  /**
   * @return the index of the bin holding x, or -1 outside the bounds
   */
  private int binOf(double x) {
    // Written as a negated test so a NaN x, failing both comparisons, also returns -1.
    if (!(x >= xBounds[0] && x <= xBounds[xBounds.length - 1]))
      return -1;
    int i = Arrays.binarySearch(xBounds, x);
    // A missing x gives -(insertion point) - 1, and -i - 2 is the index of the bound just below.
    // Example: bounds 0, 1, 2 and x 1.5 give -3, then bin 1.
    if (i < 0)
      i = -i - 2;
    // An x equal to the last bound is found at the last index, one past the last bin, and is moved
    // into the last bin. Example: x 2 gives 2, then 1.
    return Math.min(i, yValues.length - 1);
  }

  public boolean isDefined(double xValue) {
    return binOf(xValue) >= 0;
  }

  public double getY(double xValue) {
    int i = binOf(xValue);
    return i < 0 ? Double.NaN : yValues[i];
  }

  public DoubleRange getXRange(boolean onlyPositiveValues) {
    DoubleRange range = new DoubleRange(xBounds[0], xBounds[xBounds.length - 1]);
    return onlyPositiveValues ? range.positivePart() : range;
  }

  /**
   * Values of the bins overlapping xRange.
   */
  public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues) {
    DoubleRange.Builder builder = new DoubleRange.Builder();
    for (int i = 0; i < yValues.length; i++) {
      DoubleRange bin = new DoubleRange(xBounds[i], xBounds[i + 1]);
      // A bin counts if it touches xRange at all, even partly.
      if (!bin.intersection(xRange).isEmpty() && (!onlyPositiveValues || yValues[i] > 0))
        builder.addInRange(yValues[i]);
    }
    return builder.getResult();
  }

  /**
   * Exact: the sum of each bin value times the length of its overlap with the range.
   * NaN when the range goes out of the bounds.
   */
  public double getIntegral(DoubleRange integrationRange, double precision) {
    if (integrationRange.isEmpty() || !getXRange(false).isInRange(integrationRange))
      return Double.NaN;
    double result = 0;
    for (int i = 0; i < yValues.length; i++) {
      // Example: bounds 0, 1, 3 and values 2, 4 over [0.5, 2] give 2 × 0.5 + 4 × 1 = 5.
      DoubleRange overlap = new DoubleRange(xBounds[i], xBounds[i + 1]).intersection(integrationRange);
      if (!overlap.isEmpty())
        result += yValues[i] * overlap.length();
    }
    return result;
  }

  /** The bounds. */
  public FunctionVariableValues getXAvailableValues() {
    return new FunctionVariableValues(xBounds);
  }

  /** The inner bounds inside the range. */
  public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range) {
    // The outer bounds are left out: only a jump between two bins is a discontinuity.
    double[] inner = new double[xBounds.length - 2];
    System.arraycopy(xBounds, 1, inner, 0, inner.length);
    return new FunctionVariableValues(inner).getValuesInRange(range);
  }

  /**
   * Drawn as steps: a horizontal segment for each bin overlapping the x range, joined by
   * vertical segments. In sqrt mode each point is multiplied by sqrt(|x|).
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams,
                      PlottingDataParameters dataParams,
                      VariableDimension[] xDimensions,
                      Unit yUnit) {
    Unit xUnit = VariableDimension.getUnit(xDimensions, getVariable());
    DoubleRange xRange = plotterParams.getXRange().doubleRange(xUnit);
    boolean sqrtMode = plotterParams.isSqrtXMult();
    ContinuousPlot2.Path path = new ContinuousPlot2.Path();
    boolean first = true;
    for (int i = 0; i < yValues.length; i++) {
      DoubleRange bin = new DoubleRange(xBounds[i], xBounds[i + 1]).intersection(xRange);
      // Bins outside the x range or with a NaN value are skipped, and the next drawn bin joins the
      // previous one by a line.
      if (bin.isEmpty() || Double.isNaN(yValues[i]))
        continue;
      // In sqrt mode each end of a bin gets its own factor, so the top of the step is sloped
      // rather than flat.
      double y1 = yValues[i] * (sqrtMode ? Math.sqrt(Math.abs(bin.getMin())) : 1);
      double y2 = yValues[i] * (sqrtMode ? Math.sqrt(Math.abs(bin.getMax())) : 1);
      if (first) {
        path.moveTo(bin.getMin(), y1);
        first = false;
      } else {
        path.lineTo(bin.getMin(), y1);
      }
      path.lineTo(bin.getMax(), y2);
    }
    return new ContinuousPlot2(xUnit, yUnit, path);
  }

} // HistogramFunction
