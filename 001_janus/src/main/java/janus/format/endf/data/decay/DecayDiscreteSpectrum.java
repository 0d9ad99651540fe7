/*
 * Holds a discrete decay spectrum as an array of decay lines and presents it as data pane entries,
 * as a table and as a rays plot. Each line's energy ER, in eV, gives the x value. Its relative
 * intensity RI, times the inherited normalization factor and shown in percent, gives the y value.
 * Range methods scan every line to size the axes, and the table methods keep only lines whose
 * energy falls in the caller's range. The nested Id keys a spectrum by its radiation type and
 * converts to and from a prefixed string code.
 */
package janus.format.endf.data.decay;

import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.gui.module.data.DataPaneText;
import janus.gui.module.data.DataPaneValue;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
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
import janus.view.plot.RaysPlot;
import janus.view.plot.RaysPlotProperty;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

public class DecayDiscreteSpectrum extends DecaySpectrum implements PlotProducer, TableProducer {

  public static final long serialVersionUID = 5350643909130537284L;
  
  /**
   * Identifies a spectrum by its radiation type number alone, so two Ids are equal exactly when
   * their STYP values match.
   */
  public static class Id extends DataLeafId {

    public static final long serialVersionUID = 5350643909130537284L;
    
    private int STYP;

    public Id(int STYP) { this.STYP = STYP; }

    @Override
    public boolean equals(Object o) {
      if (o==this) return true;
      if (!(o instanceof Id)) return false;
      Id oId = (Id) o;
      if (STYP != oId.STYP) return false;
      return true;
    }

    @Override
    public String toString() {
      // radiation types 1 and 2 list endpoints rather than discrete lines
      if (STYP == 1 || STYP == 2)
        return new StringBuffer().append(DecayConstants.STYP.getRadiationName(STYP)).append(" endpoints").toString();
      else
        return new StringBuffer().append("Discrete ").append(DecayConstants.STYP.getRadiationName(STYP)).toString();
    }

    @Override
    public String code() {
      // Builds "discrete_" followed by the STYP code; decode below reverses it.
      return new StringBuffer().append("discrete_").append(DecayConstants.STYP.code(STYP)).toString();
    }

    /**
     * Strips the "discrete_" prefix and decodes the rest as a radiation type. It returns null
     * rather than throwing when the prefix is absent or STYP.decode rejects the remainder with
     * IllegalArgumentException.
     */
    public static DataId decode(String str) {
      if (str.startsWith("discrete_")) {
        String stypStr = str.substring("discrete_".length());
        try {
          return new Id(DecayConstants.STYP.decode(stypStr));
        } catch(IllegalArgumentException e) {}
      }
      return null;
    }
  }

  /**
   * Lines in the order given to the constructor; the constructor stores the passed array itself
   * and getDecayLines returns that same array.
   */
  private DecayLine[] decayLines;

  public DecayDiscreteSpectrum(int STYP, BigDecimal FD, BigDecimal deltaFD, DecayLine[] decayLines, BigDecimal averageDecayEnergy, BigDecimal deltaAverageDecayEnergy) {
    super(new Id(STYP), STYP, FD, deltaFD, averageDecayEnergy, deltaAverageDecayEnergy);
    this.decayLines = decayLines;
  }

  public DecayLine[] getDecayLines() { return decayLines; }

  // data pane

  @Override
  public List getDataPaneElements() {
    // Copies the parent's entries into a new list, then appends the normalization factor with its
    // uncertainty, the summed intensity and the line count.
    List result = new ArrayList(super.getDataPaneElements());
    result.add(new DataPaneValue("ENDF normalization factor :", new BigDecimalValue(normalizationFactor, Unit.DIMENSIONLESS), new BigDecimalValue(deltaNormalizationFactor, Unit.DIMENSIONLESS)));
    // The sum is a fraction, so it is multiplied by 100 to show as a percent, e.g. 0.72 shows as
    // 72%.
    result.add(new DataPaneValue("Sum of intensities :", new DoubleValue(getSumOfIntensities() * 100.0, Unit.PERCENT)));
    result.add(new DataPaneText("Number of lines :", Integer.toString((decayLines.length))));
    return result;
  }

  /**
   * Adds RI times the normalization factor over all lines. For example, RI values 0.3 and 0.5 with
   * factor 0.9 give 0.27 + 0.45 = 0.72, and an empty array gives 0.0.
   */
  public double getSumOfIntensities() {
    double sumOfIntensities = 0.0;
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for(int l=0; l<decayLines.length; l++)
      sumOfIntensities += decayLines[l].getRI().doubleValue() * normalizationFactorDouble;
    return sumOfIntensities;
  }

  // variable values and ranges

  @Override
  public DataVariableValues getVariableAvailableValues(RenderingDataParameters dataParams, Variable requestedVariable) {
    // Only the simple energy variable is supported, with one eV value per line in array order and
    // duplicates kept; any other variable throws a RuntimeException.
    if (requestedVariable.equals(Variable.ESIMPLE)) {
      Value[] eValues = new Value[decayLines.length];
      for(int i=0; i<decayLines.length; i++)
        eValues[i] = new BigDecimalValue(decayLines[i].getER(), NuclearUnit.ELECTRONVOLT);
      return new DataVariableValues(eValues);
    } else
      throw new RuntimeException(new StringBuffer().append("Unexpected variable [").append(requestedVariable).append("]").toString());
  }

  @Override
  public AbstractValue getVariablePreferredValue(RenderingDataParameters dataParams, Variable requestedVariable) {
    // no preferred value for this variable
    throw new RuntimeException(new StringBuffer().append("Unexpected variable [").append(requestedVariable).append("]").toString());
  }

  /**
   * With onlyPositiveXValues set, lines whose ER is zero or negative are left out. For example,
   * energies -5, 0 and 100 eV contribute only 100; without the flag, all three do.
   */
  private ValueRange getXRange(boolean onlyPositiveXValues) {
    DoubleRange.Builder builder = new DoubleRange.Builder();
    for(int i=0; i<decayLines.length; i++) {
      BigDecimal ER = decayLines[i].getER();
      if ( (!onlyPositiveXValues) || ER.signum()>0 )
        builder.addInRange(ER.doubleValue());
    }
    DoubleRange dr = builder.getResult();
    return ValueRange.fromDoubleRange(dr, NuclearUnit.ELECTRONVOLT);
  }

  /**
   * Viewers always get the range over all line energies, including non-positive ones.
   */
  @Override
  public ValueRange getXRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams) { return getXRange(false); }

  // implement TableProducer methods

  @Override
  public TableType getTableTypeNeeded() {
    TableType result = new TableType(Variable.ESIMPLE, true);
    result.setTitle(DecayConstants.STYP.getRadiationShortName(decayRadiationType, true));
    return result;
  }

  @Override
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    // Unlike getVariableAvailableValues, another x variable yields an empty array instead of an
    // exception.
    if (tablerParams.getXVariable().equals(Variable.ESIMPLE)) {
      ValueRange xRange = tablerParams.getRange();
      List eValues = new ArrayList();
      for(int i=0; i<decayLines.length; i++) {
        BigDecimalValue eValue = new BigDecimalValue(decayLines[i].getER(), NuclearUnit.ELECTRONVOLT);
        // The range test is made on the eV value, so the caller's range is compared in energy
        // units.
        if (xRange.isInRange(eValue))
          eValues.add(eValue);
      }
      return (AbstractValue[]) (eValues.toArray(new AbstractValue[0]));
    }
    return new AbstractValue[0];
  }

  @Override
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
    ValueRange xRange = tablerParams.getRange();
    // The transition-type column appears as soon as any single line defines a transition type.
    boolean displayTypeOfTransition = false;
    for(int l=0; l<decayLines.length; l++) {
      if (decayLines[l].isTypeOfTransitionDefined()) {
        displayTypeOfTransition = true;
        break;
      }
    }
    // Radiation type 0 adds the internal conversion coefficient column and type 2 the positron
    // intensity column; other types add neither.
    boolean displayInternalConversionCoefficient = (decayRadiationType == 0);
    boolean displayPositronIntensity = (decayRadiationType == 2);
    // Headers are taken from the first line, so this needs at least one decay line, or the index 0
    // access throws.
    String[] tableHeaders = decayLines[0].getTableHeaders(decayRadiationType, displayTypeOfTransition, displayInternalConversionCoefficient, displayPositronIntensity);
    int nbColumns = tableHeaders.length;
    List rows = new ArrayList();
    BigDecimal eValue;
    for(int iRow=0; iRow<decayLines.length; iRow++) {
      eValue = decayLines[iRow].getER();
      BigDecimalValue eValueEv = new BigDecimalValue(eValue, NuclearUnit.ELECTRONVOLT);
      if (xRange.isInRange(eValueEv)) {
        // The same display flags as the headers are passed, so each row's cells follow the header
        // columns.
        Object[] rowCells = decayLines[iRow].getTableCells(decayRadiationType, displayTypeOfTransition, normalizationFactor, deltaNormalizationFactor, displayInternalConversionCoefficient, displayPositronIntensity);
        rows.add(rowCells);
      }
    }
    // The inner arrays allocated here are replaced below by the row arrays themselves, so each
    // row's length is whatever getTableCells returned.
    Object[][] tableCells = new Object[rows.size()][nbColumns];
    for(int iRow=0; iRow<tableCells.length; iRow++) {
      Object[] row = (Object[]) rows.get(iRow);
      tableCells[iRow] = row;
    }
    return new Table(tableHeaders, tableCells);
  }

  // implement PlotProducer methods

  public PlotType getPlotTypeNeeded() {
    // Energy on a linear x axis against intensity in percent on a logarithmic y axis, with
    // square-root mode disabled.
    PlotType result = new PlotType(Variable.ESIMPLE, ENDF_PhysDimensionFactory.get("decayDiscreteSpectrum", Unit.PERCENT));
    result.setTitle(DecayConstants.STYP.getRadiationShortName(decayRadiationType, true));
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LIN_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }
  public PlotProperty getDefaultPlotProperty() {
    // Error bars on both axes are off by default.
    RaysPlotProperty result = new RaysPlotProperty(true, true);
    result.setShowXErrors(false);
    result.setShowYErrors(false);
    return result;
  }

  @Override
  public ValueRange getAutomaticXRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams) {
    // Unlike the viewer range, this one honours the plotter's positive-only setting.
    return getXRange(plotterParams.displayOnlyPositiveXValues());
  }

  /**
   * For each line in the x range, the central value y = 100 × RI × factor and both ends y ± dy are
   * collected. For example, RI 0.02, delta 0.03 and factor 1 give y = 2, ymin = -1 and ymax = 5.
   * With onlyPositiveYValues, -1 is dropped and the range spans 2 to 5.
   */
  private ValueRange getYRange(ValueRange xRange, boolean onlyPositiveYValues) {
    DoubleRange xRangeDR = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    DoubleRange.Builder builder = new DoubleRange.Builder();
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    for(int i=0; i<decayLines.length; i++) {
      if (xRangeDR.isInRange(decayLines[i].getER().doubleValue())) {
        double y = 100.0 * decayLines[i].getRI().doubleValue() * normalizationFactorDouble;
        double dy = 100.0 * decayLines[i].getDeltaRI().doubleValue() * normalizationFactorDouble;
        double ymax = y + dy;
        double ymin = y - dy;
        // Each of the three values is tested separately, so a line with positive y keeps y even
        // when its lower end is cut.
        if ((!onlyPositiveYValues) || (y > 0.0))
          builder.addInRange(y);
        if ((!onlyPositiveYValues) || (ymin > 0.0))
          builder.addInRange(ymin);
        if ((!onlyPositiveYValues) || (ymax > 0.0))
          builder.addInRange(ymax);
      }
    }
    DoubleRange dr = builder.getResult();
    return ValueRange.fromDoubleRange(dr, Unit.PERCENT);
  }

  @Override
  public ValueRange getAutomaticYRange(PlottingPlotterParameters plotterParams, RenderingDataParameters dataParams, ValueRange xRange) { return getYRange(xRange, plotterParams.displayOnlyPositiveYValues()); }

  /**
   * Viewers get the unfiltered range, including negative lower ends.
   */
  @Override
  public ValueRange getYRange(RenderingViewer2DParameters viewerParams, RenderingDataParameters dataParams, ValueRange xRange) { return getYRange(xRange, false); }

  /**
   * Builds four parallel lists, one entry per line, with energies and energy errors in eV and
   * intensities and their errors in percent.
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
    ValueRange xRange = plotterParams.getXRange();
    DoubleRange xRangeDR = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    ValueRange yRange = plotterParams.getYRange();
    DoubleRange yRangeDR = yRange.doubleRange(Unit.PERCENT);
    List xPositions = new ArrayList();
    List xErrors = new ArrayList();
    List yValues = new ArrayList();
    List yErrors = new ArrayList();
    double normalizationFactorDouble = normalizationFactor.doubleValue();
    double x, dx, y, dy;
    for(int i=0; i<decayLines.length; i++) {
      x = decayLines[i].getER().doubleValue();
      dx = decayLines[i].getDeltaER().doubleValue();
      // Taking the min and max keeps the interval ordered even when the energy uncertainty is
      // negative.
      DoubleRange xdr = new DoubleRange(Math.min(x-dx, x+dx), Math.max(x-dx, x+dx) );
      y = decayLines[i].getRI().doubleValue() * normalizationFactorDouble;
      dy = decayLines[i].getDeltaRI().doubleValue() * normalizationFactorDouble;
      DoubleRange ydr = new DoubleRange(y-dy, y+dy);
      if (!xRangeDR.intersection(xdr).isEmpty() && !yRangeDR.intersection(ydr).isEmpty()) {}
      xPositions.add(new DoubleValue(x, NuclearUnit.ELECTRONVOLT));
      xErrors.add(new DoubleValue(dx, NuclearUnit.ELECTRONVOLT));
      // y and dy are kept as fractions until here and then multiplied by 100 to give percent.
      yValues.add(new DoubleValue(y*100.0, Unit.PERCENT));
      yErrors.add(new DoubleValue(dy*100.0, Unit.PERCENT));
    }
    // RaysPlot takes the y values and y errors first, then the x positions and x errors.
    return new RaysPlot((Value[]) (yValues.toArray(new DoubleValue[0])), (Value[]) (yErrors.toArray(new DoubleValue[0])), (Value[]) (xPositions.toArray(new DoubleValue[0])), (Value[]) (xErrors.toArray(new DoubleValue[0])));
  }

}
