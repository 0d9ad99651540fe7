package janus.format.endf.data.fission;

import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;
import janus.debug.Assertion;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.PonctualPlot;
import janus.view.plot.PonctualPlotProperty;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Abstract node for distributions analysis of complex fission yields.
 *<p>
 * Complex nested nodes are expected to be added by concrete sub-classes.
 */
public abstract class ParentFissionYieldsDistribAbstract extends DataNode
                                                         implements PlotProducer
                                                                  , TableProducer
{
  /** Serial ID. */
  public static final long serialVersionUID = 5350643909130537284L;

  /** Products values. */
  private int[] xs;
  /** Yields in percent. */
  private double[] ys;
  /** Yields uncertainty in percent. */
  private double[] dys;

  /**
   * Creates a complex yields description by descending energy and parent nucleus.
   *
   * @param id node id
   * @param parentFissionYields parent fission yields data
   */
  public ParentFissionYieldsDistribAbstract(DataNodeId id, ParentFissionYields parentFissionYields)
  {
    super(id);

    // Distribution extraction.
    Yield[] yields = parentFissionYields.getYields();
    // The start size is 10 and grows on demand. For example, a first x of 95 makes the length 105.
    int arrLength = 10;
    boolean[] markers = new boolean[arrLength];
    double[] sumYields = new double[arrLength];
    double[] sumErrorsSquared = new double[arrLength];
    int x;
    for (int i = 0; i < yields.length; i++)
    {
      // Gets X for current product.
      x = getProductValue(yields[i].getProduct());
      // Tests if sufficient size for X value.
      if (x >= arrLength)
      {
        // New array length.
        arrLength = x + 10;

        // Allocates new arrays and copies old into them.
        boolean[] nMarkers = new boolean[arrLength];
        double[] nSumYields = new double[arrLength];
        double[] nSumErrorsSquared = new double[arrLength];
        System.arraycopy(markers, 0, nMarkers, 0, markers.length);
        System.arraycopy(sumYields, 0, nSumYields, 0, sumYields.length);
        System.arraycopy(sumErrorsSquared, 0, nSumErrorsSquared, 0, sumErrorsSquared.length);

        // Updates.
        markers = nMarkers;
        sumYields = nSumYields;
        sumErrorsSquared = nSumErrorsSquared;
      }
      // Yields of all products sharing the same x are summed.
      sumYields[x] += yields[i].getYield();
      // Uncertainties are combined as the root of the sum of squares. For example, 0.003 and 0.004
      // give sqrt(0.000025) = 0.005, which is 0.5 %.
      sumErrorsSquared[x] += yields[i].getUncertainty() * yields[i].getUncertainty();
      // The marker keeps an x whose summed yield is zero, and tells it apart from an x that never
      // occurred.
      markers[x] = true;
    }

    // Counts true markers.
    int nb = 0;
    for (x = 0; x < markers.length; x++)
    {
      if (markers[x])
      {
        nb++;
      }
    }
    // Allocates final arrays.
    xs = new int[nb];
    ys = new double[nb];
    dys = new double[nb];
    // Copies data regarding markers, in percent.
    int idx = 0;
    // The scan runs in increasing x, so xs comes out strictly ascending with no duplicates.
    // getPlot and getTable depend on this for Arrays.binarySearch.
    for (x = 0; x < sumErrorsSquared.length; x++)
    {
      if (markers[x])
      {
        xs[idx] = x;
        // Fractions are converted to percent here, so 0.0623 becomes 6.23.
        ys[idx] = sumYields[x] * 100;
        dys[idx] = Math.sqrt(sumErrorsSquared[x]) * 100;
        idx++;
      }
    }
  }

  /**
   * Gets product value.
   *
   * @param productId is current product id
   * @return product value for distribution
   */
  protected abstract int getProductValue(IsotopeMaterialId productId);

  /**
   * Gets X values' variable.
   *
   * @return variable of this sub-plot X values
   */
  protected abstract Variable getXVariable();

  /**
   * Gets specific title for sub-plot rendering.
   *
   * @return 'Fission fragment mass distribution', 'Fission fragment neutron number distribution' or 'Fission fragment
   *         charge distribution'
   */
  protected abstract String getRenderTitle();

  /**
   * Gets X range.
   *
   * @param onlyPositiveXValues indicates if X axis is in log mode
   * @return the automatic range evaluated
   */
  private ValueRange getXRange(boolean onlyPositiveXValues)
  {
    // These sentinels stay crossed when no x qualifies, and the range test below then returns
    // EMPTY. This also covers an empty xs.
    int xMin = Integer.MAX_VALUE;
    int xMax = Integer.MIN_VALUE;
    // Loop on data to extract minimum and maximum X values (dimensionless).
    for (int i = 0; i < xs.length; i++)
    {
      int x = xs[i];
      // For a log X axis, x = 0 is left out.
      if (!onlyPositiveXValues || x > 0.)
      {
        if (x > xMax)
        {
          xMax = x;
        }
        if (x < xMin)
        {
          xMin = x;
        }
      }
    }
    // Tests if non significant range.
    if (xMin > xMax)
    {
      // Empty range.
      return ValueRange.EMPTY;
    }
    // Creates and returns data.
    return new ValueRange(new DoubleValue(xMin, Unit.DIMENSIONLESS), new DoubleValue(xMax, Unit.DIMENSIONLESS));
  }

  /**
   * Gets Y range.
   *
   * @param xRange is X range to use to limit data
   * @param onlyPositiveYValues indicates if Y axis is in log mode
   * @return the automatic range evaluated
   */
  private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues)
  {
    // Only points whose x lies in xRange count toward the Y range.
    DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);
    double yMin = Double.MAX_VALUE;
    // The code uses -Double.MAX_VALUE rather than Double.MIN_VALUE, because the latter is the
    // smallest positive double.
    double yMax = -Double.MAX_VALUE;
    // Loop on data to extract minimum and maximum Y values (in percent).
    for (int i = 0; i < xs.length; i++)
    {
      int x = xs[i];
      if (xRangeDR.isInRange(x))
      {
        double y = ys[i];
        // The range takes in the error-bar ends as well as the value.
        double ymx = (ys[i] + dys[i]);
        double ymn = (ys[i] - dys[i]);
        // For a log axis, non-positive ends are dropped. For example, y = 2 and dy = 3 give ymn =
        // -1, which is ignored, so yMin comes from y = 2.
        if (onlyPositiveYValues)
        {
          if (y > 0. && y > yMax)
          {
            yMax = y;
          }
          if (y > 0. && y < yMin)
          {
            yMin = y;
          }
          if (ymx > 0. && ymx > yMax)
          {
            yMax = ymx;
          }
          if (ymn > 0. && ymn < yMin)
          {
            yMin = ymn;
          }
        }
        else
        {
          if (ymx > yMax)
          {
            yMax = ymx;
          }
          if (ymn < yMin)
          {
            yMin = ymn;
          }
        }
      }
    }
    // Tests if non significant range.
    if (yMin > yMax)
    {
      // Empty range.
      return ValueRange.EMPTY;
    }
    // Creates and returns data.
    return new ValueRange(new DoubleValue(yMin, Unit.PERCENT), new DoubleValue(yMax, Unit.PERCENT));
  }

  /**
   * Hook method for variable available values restriction, when active variables are selected.
   *
   * @param dataParams is the current data rendering parameters
   * @param requestedVariable is the requested variable
   * @return never returns, always throws
   */
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable)
  {
    // No variable is ever accepted here, so every call fails.
    throw new RuntimeException(new StringBuffer().append("Unexpected variable [").append(requestedVariable)
                                                 .append("]").toString());
  }

  /**
   * Hook method for variable preferred value determination, when active variables are selected.
   *
   * @param dataParams is the current data rendering parameters
   * @param requestedVariable is the requested variable
   * @return never returns, always throws
   */
  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable)
  {
    throw new RuntimeException(new StringBuffer().append("Unexpected variable [").append(requestedVariable)
                                                 .append("]").toString());
  }

  /**
   * Gets X range.
   *
   * @param viewerParams rendering parameters
   * @param dataParams rendering data parameters
   * @return the automatic range evaluated, or an empty range if there is no data
   */
  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams)
  {
    // The rendering parameters are ignored, and non-positive values are always included.
    return getXRange(false);
  }

  /**
   * Gets Y range.
   *
   * @param viewerParams rendering parameters
   * @param dataParams rendering data parameters
   * @param xRange is X range to use to limit data
   * @return the automatic range evaluated, or an empty range if there is no data
   */
  public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange)
  {
    return getYRange(xRange, false);
  }

  /**
   * Gets plot type needed by the plot producer.
   *
   * @return plot type needed by the plot producer
   */
  public PlotType getPlotTypeNeeded()
  {
    // The Y dimension is percent, matching the scaling applied in the constructor.
    PlotType result = new PlotType(
      getXVariable(),
      ENDF_PhysDimensionFactory.get("parentFissionYields", Unit.PERCENT) //$NON-NLS-1$
    );
    result.setTitle(getRenderTitle());
    // Sqrt mode is disabled here, and getPlot asserts it stays off.
    result.setSqrtModeAllowed(false);
    // X is restricted to a linear integer scale, because x values are whole numbers.
    result.setAllowedXScaleTypes(new ScaleType[] { ScaleType.LIN_INT_SCALE });
    result.setXScaleType(ScaleType.LIN_INT_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }

  /**
   * Gets default plot property used by the plot producer.
   *
   * @return default plot property used by the plot producer
   */
  public PlotProperty getDefaultPlotProperty()
  {
    return new PonctualPlotProperty(false, true);
  }

  /**
   * Gets auto-scaled X range.
   *
   * @param plotterParams parameters to produce plot
   * @param dataParams data parameters
   * @return automatic X range evaluated
   */
  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams)
  {
    return getXRange(plotterParams.displayOnlyPositiveXValues());
  }

  /**
   * Gets auto-scaled Y range.
   *
   * @param plotterParams parameters to produce plot
   * @param dataParams data parameters
   * @param xRange is X range to use to limit data
   * @return automatic Y range evaluated
   */
  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange)
  {
    return getYRange(xRange, plotterParams.displayOnlyPositiveYValues());
  }

  /**
   * Gets a plot produced by the plot producer.
   *
   * @param plotterParams parameters to produce plot
   * @param dataParams data parameters
   * @return the plot
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
  {
    // Verifies sqrt mode unused.
    Assertion.verify(!plotterParams.isSqrtXMult(), "sqrt mode prohibited");

    // Regarding X range, extracts indexes of data to represent.
    ValueRange xRange = plotterParams.getXRange();
    DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);
    // The range is narrowed to integer bounds. For example, 10.5..20.3 becomes 11..20.
    int xMin = (int)Math.ceil(xRangeDR.getMin());
    int xMax = (int)Math.floor(xRangeDR.getMax());
    // When xMin is absent, binarySearch returns -(insertion point) - 1, and this converts it to
    // the first index at or above xMin. For example, xs = {90, 92, 95} and xMin = 91 give -2, then
    // 1.
    int iBegin = Arrays.binarySearch(xs, xMin);
    int iEnd = Arrays.binarySearch(xs, xMax);
    if (iBegin < 0)
    {
      iBegin = Math.max(-iBegin - 1, 0);
    }
    if (iEnd < 0)
    {
      // Last index whose value is below the maximum.
      iEnd = Math.min(-iEnd - 2, xs.length - 1);
    }

    // Creates arrays regarding the range requested.
    int nbYields = xs.length;
    // When xMin <= xMax and no x lies between them, iEnd ends at iBegin - 1, and the arrays have
    // length 0.
    Value[] x = new Value[iEnd-iBegin+1];
    Value[] y = new Value[iEnd-iBegin+1];
    Value[] dy = new Value[iEnd-iBegin+1];
    // Loops on data to fill arrays.
    for (int i = iBegin; i <= iEnd; i++)
    {
      // X is built as an exact decimal from the integer, while Y and its error stay doubles.
      x[i-iBegin]    = new BigDecimalValue(xs[i], Unit.DIMENSIONLESS);
      y[i-iBegin]   = new DoubleValue(ys[i], Unit.PERCENT);
      dy[i-iBegin] = new DoubleValue(dys[i], Unit.PERCENT);
    }
    // Creates plot, saving reference to data.
    PonctualPlot result = new PonctualPlot(x, y, null, dy);
    return result;
  }

  /**
   * Gets table type needed by the table producer.
   *
   * @return table type needed by the table producer
   */
  public TableType getTableTypeNeeded()
  {
    TableType result = new TableType(new Variable[] { getXVariable() }, false);
    result.setTitle(getRenderTitle());
    return result;
  }

  /**
   * Gets X values of the data for tablor, as a sorted array.
   *
   * @param tablerParams tablor target parameter
   * @param dataParams data parameters
   * @return X values of the data for tablor
   */
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    // Regarding X range, selects indexes of data to represent.
    ValueRange xRange = tablerParams.getRange();
    DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);
    // Filtering preserves the ascending order of xs, so the result is sorted as the tabler
    // expects.
    List values = new ArrayList();
    for (int i = 0; i < xs.length; i++)
    {
      if (xRangeDR.isInRange(xs[i]))
      {
        values.add(new BigDecimalValue(new BigDecimal(xs[i]), Unit.DIMENSIONLESS));
      }
    }
    return (AbstractValue[])values.toArray(new AbstractValue[0]);
  }

  /**
   * Gets a table produced by the table producer.
   *
   * @param tablerParams tablor target parameter
   * @param dataParams data parameters
   * @return the table
   */
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    // Table header.
    String[] headers = { getXVariable().getSymbol()
                       , "Yield (%)"
                       , "Error (%)" };

    // Regarding X range, selects indexes of data to represent.
    ValueRange xRange = tablerParams.getRange();
    DoubleRange xRangeDR = xRange.doubleRange(Unit.DIMENSIONLESS);
    int xMin = (int)Math.ceil(xRangeDR.getMin());
    int xMax = (int)Math.floor(xRangeDR.getMax());
    int iBegin = Arrays.binarySearch(xs, xMin);
    int iEnd = Arrays.binarySearch(xs, xMax);
    if (iBegin < 0)
    {
      iBegin = Math.max(-iBegin - 1, 0);
    }
    if (iEnd < 0)
    {
      // Last index whose value is below the maximum.
      iEnd = Math.min(-iEnd - 2, xs.length - 1);
    }

    // Tests if no data.
    if (iBegin > iEnd)
    {
      // This is an empty table that keeps the three column headers.
      return new Table(headers, new Object[0][3]);
    }

    // Creates table with range requested.
    Object[][] cells = new Object[iEnd-iBegin+1][3];
    for (int i = iBegin; i <= iEnd; i++)
    {
      cells[i-iBegin]    = new Object[3];
      // The X cell holds a plain Integer rather than a unit value.
      cells[i-iBegin][0] = new Integer(xs[i]);
      cells[i-iBegin][1] = new DoubleValue(ys[i], Unit.PERCENT);
      cells[i-iBegin][2] = new DoubleValue(dys[i], Unit.PERCENT);
    }
    // Creates table, saving reference to data.
    return new Table(headers, cells);
  }
}
