/*
 * Holds an energy-angle distribution made of spectra: each spectrum has an incident energy E and a
 * list of discrete outgoing energies E', and each E' carries a polynomial that is evaluated at the
 * cosine mu. Spectra are added through addSpectrum, which drops empty ones, and every other method
 * reads that one shared list. getVariableAvailableValues tells the viewer which E, E' and mu
 * values exist given what the caller has already fixed. getXRange and getYRangeImpl compute the
 * axis extents, and getPlot draws one of three 2D cuts chosen by the x variable. getTable and
 * getInfoHTML list every (E, E', polynomial) entry, and all y values use the 1/(eV·sr) unit set in
 * the constructor.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.DataVariableValues;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.VariableValuesFunctionQuery;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Polynomial;
import janus.math.DoubleRange;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.DoubleValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.math.units.Value;
import janus.math.units.ValueFormat;
import janus.math.units.ValueRange;
import janus.view.RenderingDataParameters;
import janus.view.RenderingException;
import janus.view.RenderingViewer2DParameters;
import janus.view.plot.ContinuousPlot2;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;
import janus.view.text.Info;
import janus.view.text.InfoHTML;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class ContinuumEnergyAngleDiscreteEnergies
    extends DataLeaf
    implements PlotProducer, TableSimpleProducer {

  // ------------------------------------------------------------------------
  // STATIC CONSTANTS
  // ------------------------------------------------------------------------

  public static final long serialVersionUID = 5350643909130537284L;

  // STATIC NESTED CLASSES
  // ------------------------------------------------------------------------

  public static class Id
      extends DataLeafId {
    /**
     * Private, so the static ID below is the only instance and decode can hand it back by
     * identity.
     */
    private Id() {
    }

    public String toString() {
      return "Energy-angle distribution (discrete energies)";
    }

    public String code() {
      return "dade_discrete";
    }

    /**
     * Maps a stored code string back to the shared ID; any other string, null included, yields
     * null because CODE.equals(null) is false.
     */
    public static DataId decode(String value) {
      return CODE.equals(value) ? ID : null;
    }

    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Any Id equals any other Id, which matches there being a single instance of this identity.
     */
    public boolean equals(Object o) {
      if (o == this) {
        return true;
      }
      if (!(o instanceof Id)) {
        return false;
      }
      return true;
    }

    /**
     * Same text as code() returns, so decode(ID.code()) gives back ID.
     */
    private static final String CODE = "dade_discrete";
  }

  public static final Id ID = new Id();

  /**
   * One discrete outgoing energy within a spectrum, together with the polynomial that gives its
   * intensity as a function of mu.
   */
  public static class DiscreteEnergy
      implements Serializable {

    // ------------------------------------------------------------------------
    // SERIALIZATION
    // ------------------------------------------------------------------------

    public static final long serialVersionUID = 5350643909130537284L;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    public DiscreteEnergy(BigDecimal E2, ENDF_Polynomial polynomial) {
      // The sign of the input E2 is split off: only the magnitude is stored and a negative input
      // sets primaryPhoton, e.g. -2.5e6 is stored as 2.5e6 with primaryPhoton true. getTable puts
      // the minus sign back for display.
      this.E2 = E2.abs();
      this.primaryPhoton = (E2.signum() < 0);
      this.polynomial = polynomial;
    }

    // PUBLIC ACCESSORS
    // ------------------------------------------------------------------------

    public BigDecimal getE2() {
      return E2;
    }

    public boolean isPrimaryPhoton() {
      return primaryPhoton;
    }

    public ENDF_Polynomial getPolynomial() {
      return polynomial;
    }

    // ------------------------------------------------------------------------
    // ATTRIBUTES
    // ------------------------------------------------------------------------

    private final BigDecimal E2;
    private final boolean primaryPhoton;
    private final ENDF_Polynomial polynomial;

  }

  /**
   * One incident-energy point E with its discrete outgoing energies, stored in the order the
   * caller supplied them.
   */
  public static class Spectrum
      implements Serializable {

    // ------------------------------------------------------------------------
    // SERIALIZATION
    // ------------------------------------------------------------------------

    public static final long serialVersionUID = 5350643909130537284L;

    // ------------------------------------------------------------------------
    // CONSTRUCTORS
    // ------------------------------------------------------------------------

    public Spectrum(BigDecimal E, List discreteEnergies) {
      this.E = E;
      // The caller's list is kept as the same object, so later changes to it show up in this
      // spectrum and in every method that reads it.
      this.discreteEnergies = discreteEnergies;
    }

    // PUBLIC ACCESSORS
    // ------------------------------------------------------------------------

    public BigDecimal getE() {
      return E;
    }

    public List getDiscreteEnergies() {
      return discreteEnergies;
    }

    // ------------------------------------------------------------------------
    // ATTRIBUTES
    // ------------------------------------------------------------------------

    private final BigDecimal E;
    /**
     * Holds DiscreteEnergy elements; every reader casts each element, so any other element type
     * fails with ClassCastException.
     */
    private final List discreteEnergies;

    // SERVICES
    // --------------------------------------------------------------------------

    public boolean isEmpty() {
      return discreteEnergies.isEmpty();
    }

    /**
     * Returns the stored magnitudes in list order, one slot per entry, with duplicates kept.
     */
    public BigDecimal[] getEPrimeValues() {
      BigDecimal[] ePrimeValues = new BigDecimal[discreteEnergies.size()];
      int iEPrime = 0;
      Iterator it = discreteEnergies.iterator();
      while (it.hasNext()) {
        DiscreteEnergy de = (DiscreteEnergy) it.next();
        ePrimeValues[iEPrime++] = de.getE2();
      }
      return ePrimeValues;
    }

    // --------------------------------------------------------------------------

    /** Returns true if this spectrum has the specified E'. */
    public boolean hasEPrime(BigDecimal ePrime) {
      // Compares with compareTo against the stored magnitudes and stops at the first match.
      Iterator it = discreteEnergies.iterator();
      while (it.hasNext()) {
        DiscreteEnergy de = (DiscreteEnergy) it.next();
        if (de.getE2().compareTo(ePrime) == 0) {
          return true;
        }
      }
      return false;
    }

  }

  // ------------------------------------------------------------------------
  // CONSTRUCTORS
  // ------------------------------------------------------------------------

  public ContinuumEnergyAngleDiscreteEnergies() {
    super(ID);
    // 1/eV × 1/sr: intensity per unit outgoing energy per unit solid angle, shared by every plot
    // and range this class returns.
    yUnit = NuclearUnit.ELECTRONVOLT.invert().multiply(SIUnit.STERADIAN.invert());
  }

  // ------------------------------------------------------------------------
  // PUBLIC ACCESSORS
  // ------------------------------------------------------------------------

  public void addSpectrum(Spectrum spectrum) {
    // Empty spectra are never stored, so every spectrum in the list has at least one E';
    // getVariablePreferredValue depends on this when it reads index 0.
    if (!spectrum.isEmpty()) {
      spectra.add(spectrum);
    }
  }

  public boolean isEmpty() {
    return spectra.isEmpty();
  }

  public List getSpectra() {
    // Returns the internal list itself, so additions through it bypass the empty-spectrum check in
    // addSpectrum.
    return spectra;
  }

  // ------------------------------------------------------------------------
  // ATTRIBUTES
  // ------------------------------------------------------------------------

  private List spectra = new ArrayList();
  private Unit yUnit;

  // SERVICES
  // ------------------------------------------------------------------------

  // inherited from DataLeaf

  public DataVariableValues getVariableAvailableValues(
      RenderingDataParameters dataParams,
      Variable v) {

    if (Variable.E.equals(v)) {

      // A fixed mu outside [-1, 1] has no data at all, so no E values are offered.
      if (dataParams.isVariableFixed(Variable.MU)) {
        AbstractValue mu = dataParams.getVariableFixedValue(Variable.MU);
        ValueRange muRange = new ValueRange(
            new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
            new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
        if (!muRange.isInRange(mu)) {
          return new DataVariableValues();
        }
      }

      // This represenation needs a fixed E'
      if (dataParams.isVariableFixed(Variable.E_PRIME)) {
        // E values are only filtered for a single E'; an empty or range-valued E' yields no values
        // rather than all of them.
        AbstractValue ep = dataParams.getVariableFixedValue(Variable.E_PRIME);
        if (ep.isEmpty() || ep.isRange()) {
          return new DataVariableValues();
        } else {
          BigDecimal epBd = ((Value) ep).bigDecimalValue(NuclearUnit.ELECTRONVOLT);
          // Search spectrum with corresponding values
          AbstractValue[] tmp = new AbstractValue[spectra.size()];
          int iTmp = 0;
          Iterator it = spectra.iterator();
          while (it.hasNext()) {
            Spectrum sp = (Spectrum) it.next();
            if (sp.hasEPrime(epBd)) {
              tmp[iTmp++] = new BigDecimalValue(sp.getE(), NuclearUnit.ELECTRONVOLT);
            }
          }
          AbstractValue[] eValues = new AbstractValue[iTmp];
          System.arraycopy(tmp, 0, eValues, 0, iTmp);
          return new DataVariableValues(eValues);
        }
      } else {
        // No E' fixed: every spectrum's E is offered, in insertion order, duplicates included.
        AbstractValue[] eValues = new AbstractValue[spectra.size()];
        int iEValues = 0;
        Iterator it = spectra.iterator();
        while (it.hasNext()) {
          Spectrum sp = (Spectrum) it.next();
          eValues[iEValues++] = new BigDecimalValue(sp.getE(), NuclearUnit.ELECTRONVOLT);
        }
        return new DataVariableValues(eValues);
      }
    } else if (Variable.E_PRIME.equals(v)) {

      // Same mu check as for E: an out-of-range mu means no E' values.
      if (dataParams.isVariableFixed(Variable.MU)) {
        AbstractValue mu = dataParams.getVariableFixedValue(Variable.MU);
        ValueRange muRange = new ValueRange(
            new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
            new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
        if (!muRange.isInRange(mu)) {
          return new DataVariableValues();
        }
      }

      // This represenation needs a fixed E
      if (dataParams.isVariableFixed(Variable.E)) {
        AbstractValue e = dataParams.getVariableFixedValue(Variable.E);
        if (e.isEmpty() || e.isRange()) {
          return new DataVariableValues();
        } else {
          // Only the first spectrum whose E matches is used; a later spectrum with the same E is
          // never reached.
          BigDecimal eBd = ((Value) e).bigDecimalValue(NuclearUnit.ELECTRONVOLT);
          // Search spectrum with corresponding values
          Iterator it = spectra.iterator();
          while (it.hasNext()) {
            Spectrum sp = (Spectrum) it.next();
            if (sp.getE().compareTo(eBd) == 0) {
              BigDecimal[] epBds = sp.getEPrimeValues();
              Value[] epVals = new Value[epBds.length];
              for (int i = 0; i < epVals.length; i++) {
                epVals[i] = new BigDecimalValue(epBds[i], NuclearUnit.ELECTRONVOLT);
              }
              return new DataVariableValues(epVals);
            }
          }
          // A fixed E that matches no spectrum gives an empty result.
          return new DataVariableValues();
        }
      } else {
        // Union of all E' across spectra, sorted and de-duplicated by the TreeSet through
        // BigDecimalValue's ordering, e.g. spectra {1, 2} and {2, 3} give {1, 2, 3}.
        SortedSet epSet = new TreeSet();
        Iterator it = spectra.iterator();
        while (it.hasNext()) {
          Spectrum sp = (Spectrum) it.next();
          BigDecimal[] epBds = sp.getEPrimeValues();
          for (int i = 0; i < epBds.length; i++) {
            epSet.add(new BigDecimalValue(epBds[i], NuclearUnit.ELECTRONVOLT));
          }
        }
        // Convert set to array
        List epList = new ArrayList(epSet);
        AbstractValue[] epArray = (AbstractValue[]) epList.toArray(new AbstractValue[0]);
        return new DataVariableValues(epArray);
      }
    } else if (Variable.MU.equals(v)) {
      // mu is always the full [-1, 1] range, whatever else is fixed.
      ValueRange muRange = new ValueRange(
          new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
          new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
      return new DataVariableValues(muRange);
    } else {
      return new DataVariableValues();
    }

  }

  public AbstractValue getVariablePreferredValue(
      RenderingDataParameters dataParams,
      Variable v) {
    if (Variable.E.equals(v)) {
      // Defaults come from the first spectrum; with no spectra, next() throws
      // NoSuchElementException.
      Spectrum sp = (Spectrum) spectra.iterator().next();
      return new BigDecimalValue(sp.getE(), NuclearUnit.ELECTRONVOLT);
    } else if (Variable.E_PRIME.equals(v)) {
      Spectrum sp = (Spectrum) spectra.iterator().next();
      // Index 0 exists because addSpectrum only stores non-empty spectra.
      BigDecimal ep = sp.getEPrimeValues()[0];
      return new BigDecimalValue(ep, NuclearUnit.ELECTRONVOLT);
    } else if (Variable.MU.equals(v)) {
      // mu = 0 is the default cut.
      return new BigDecimalValue(BigDecimal.ZERO, Unit.DIMENSIONLESS);
    } else {
      // Other Variables should not occur !!
      throw new RuntimeException("Unexpected variable : " + v);
    }
  }

  // ------------------------------------------------------------------------
  public ValueRange getXRange(
      RenderingViewer2DParameters viewerParams,
      RenderingDataParameters dataParams)
      throws RenderingException {

    Variable xVar = viewerParams.getXVariable();

    if (Variable.E.equals(xVar)) {
      // Spans the smallest to the largest incident E over all spectra; false means values are not
      // restricted to positive ones.
      ValueRange.Builder b = new ValueRange.Builder(false);
      Iterator it = spectra.iterator();
      while (it.hasNext()) {
        Spectrum sp = (Spectrum) it.next();
        b.addInRange(new BigDecimalValue(sp.getE(), NuclearUnit.ELECTRONVOLT));
      }
      return b.getResult();
    }

    else if (Variable.E_PRIME.equals(xVar)) {
      // Spans every E' of every spectrum, regardless of which E they belong to.
      ValueRange.Builder b = new ValueRange.Builder(false);
      Iterator it = spectra.iterator();
      while (it.hasNext()) {
        Spectrum sp = (Spectrum) it.next();
        BigDecimal[] epBds = sp.getEPrimeValues();
        for (int i = 0; i < epBds.length; i++) {
          b.addInRange(new BigDecimalValue(epBds[i], NuclearUnit.ELECTRONVOLT));
        }
      }
      return b.getResult();
    }

    else if (Variable.MU.equals(xVar)) {
      // The mu axis always covers [-1, 1].
      ValueRange muRange = new ValueRange(
          new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
          new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
      return muRange;
    }

    else {

      // No X range for other variables.
      return ValueRange.EMPTY;

    }
  }

  public PlotType getPlotTypeNeeded()
      throws PlottingException {
    // The three possible x axes; E' is the default, drawn on a log x axis with a linear y axis.
    Variable[] xVariables = { Variable.E, Variable.E_PRIME, Variable.MU };
    PlotType result = new PlotType(
        xVariables,
        ENDF_PhysDimensionFactory.get("energyAngleDistribution", yUnit));
    // Default choice.
    result.setPreferedXVariable(Variable.E_PRIME);
    result.setTitle("Energy/Angle distributions");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LIN_SCALE);
    return result;
  }

  public PlotProperty getDefaultPlotProperty()
      throws PlottingException {
    ContinuousPlotProperty r = new ContinuousPlotProperty();
    // Asks the plotter to widen the x range around the data.
    r.setEnlargeXRange(true);
    return r;
  }

  public ValueRange getAutomaticXRange(
      PlottingPlotterParameters plotterParams,
      RenderingDataParameters dataParams)
      throws PlottingException {
    try {
      // Same range as the viewer path; a RenderingException is rethrown wrapped as a
      // PlottingException.
      return getXRange(plotterParams, dataParams);
    } catch (RenderingException e) {
      throw new PlottingException(e);
    }
  }

  public ValueRange getAutomaticYRange(
      PlottingPlotterParameters plotterParams,
      RenderingDataParameters dataParams,
      ValueRange xRange)
      throws PlottingException {
    try {
      // On a log y axis only positive values are kept, so zero or negative extremes cannot end up
      // on the axis.
      boolean onlyPositive = ScaleType.LOG_SCALE.equals(plotterParams.getYScaleType());
      return getYRangeImpl(
          plotterParams,
          dataParams,
          xRange,
          onlyPositive);
    } catch (RenderingException e) {
      throw new PlottingException(e);
    }
  }

  public ValueRange getYRange(
      RenderingViewer2DParameters viewerParams,
      RenderingDataParameters dataParams,
      ValueRange xRange)
      throws RenderingException {
    // The viewer path never restricts y values to positive ones.
    return getYRangeImpl(
        viewerParams,
        dataParams,
        xRange,
        false);
  }

  private ValueRange getYRangeImpl(
      RenderingViewer2DParameters viewerParams,
      RenderingDataParameters dataParams,
      ValueRange xRange,
      boolean onlyPositive)
      throws RenderingException {

    Variable xVar = viewerParams.getXVariable();

    // Determine range for E/E'/mu

    ValueRange muRange;
    // The mu interval passed to the polynomials is the x range when mu is the x axis, otherwise
    // the single fixed mu, or the full [-1, 1] when mu is unfixed, empty or a range.
    if (Variable.MU.equals(xVar)) {
      muRange = xRange;
    } else {
      if (dataParams.isVariableFixed(Variable.MU)) {
        AbstractValue mu = dataParams.getVariableFixedValue(Variable.MU);
        if (mu.isEmpty() || mu.isRange()) {
          muRange = new ValueRange(
              new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
              new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
        } else {
          muRange = new ValueRange((Value) mu);
        }
      } else {
        muRange = new ValueRange(
            new BigDecimalValue(BigDecimal.ONE.negate(), Unit.DIMENSIONLESS),
            new BigDecimalValue(BigDecimal.ONE, Unit.DIMENSIONLESS));
      }
    }
    // Query that tells each polynomial that its variable is mu.
    VariableValuesFunctionQuery muQuery = new VariableValuesFunctionQuery(new Variable[] { Variable.MU });
    muQuery.setRequestedVariable(Variable.MU);

    // A null range means no restriction on that variable
    DoubleRange rangeE = null;
    if (Variable.E.equals(xVar)) {
      rangeE = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    } else {
      if (dataParams.isVariableFixed(Variable.E)) {
        AbstractValue e = dataParams.getVariableFixedValue(Variable.E);
        if (e.isEmpty() || e.isRange()) {
          // nothing
        } else {
          // A single fixed E becomes a one-point range, so only spectra at exactly that E (as a
          // double) are kept.
          rangeE = new DoubleRange(((Value) e).doubleValue(NuclearUnit.ELECTRONVOLT));
        }
      }
    }

    DoubleRange rangeEp = null;
    if (Variable.E_PRIME.equals(xVar)) {
      rangeEp = xRange.doubleRange(NuclearUnit.ELECTRONVOLT);
    } else {
      if (dataParams.isVariableFixed(Variable.E_PRIME)) {
        AbstractValue ep = dataParams.getVariableFixedValue(Variable.E_PRIME);
        if (ep.isEmpty() || ep.isRange()) {
          // nothing
        } else {
          rangeEp = new DoubleRange(((Value) ep).doubleValue(NuclearUnit.ELECTRONVOLT));
        }
      }
    }

    ValueRange.Builder b = new ValueRange.Builder(onlyPositive);
    Iterator it = spectra.iterator();
    while (it.hasNext()) {
      Spectrum sp = (Spectrum) it.next();
      // E and E' are filtered as double values, unlike the BigDecimal compareTo matching used in
      // getPlot.
      if (rangeE == null || rangeE.isInRange(sp.getE().doubleValue())) {
        Iterator itEp = sp.getDiscreteEnergies().iterator();
        while (itEp.hasNext()) {
          DiscreteEnergy de = (DiscreteEnergy) itEp.next();
          if (rangeEp == null || rangeEp.isInRange(de.getE2().doubleValue())) {
            // Each selected polynomial reports its own min and max over the mu interval; both are
            // added so the result spans every curve, e.g. extremes 0.1 and 0.4 widen the range to
            // include [0.1, 0.4].
            DoubleRange yr = de.getPolynomial().getYRange(muQuery, muRange.doubleRange(Unit.DIMENSIONLESS));
            if (!yr.isEmpty()) {
              b.addInRange(new DoubleValue(yr.getMin(), this.yUnit));
              b.addInRange(new DoubleValue(yr.getMax(), this.yUnit));
            }
          }
        }
      }
    }

    return b.getResult();
  }

  public Plot getPlot(
      PlottingPlotterParameters plotterParams,
      PlottingDataParameters dataParams)
      throws PlottingException {

    Variable xVar = plotterParams.getXVariable();

    ValueRange xRange = plotterParams.getXRange();

    // x = E: one point per spectrum that has a discrete energy equal to the fixed E', evaluated at
    // the fixed mu and joined in spectrum order. The casts require E' and mu to be fixed single
    // values.
    if (Variable.E.equals(xVar)) {

      DoubleRange eRangeDr = plotterParams.getXRange().doubleRange(NuclearUnit.ELECTRONVOLT);
      BigDecimal epBd = ((Value) dataParams.getVariableFixedValue(Variable.E_PRIME))
          .bigDecimalValue(NuclearUnit.ELECTRONVOLT);
      double muVal = ((Value) dataParams.getVariableFixedValue(Variable.MU))
          .doubleValue(Unit.DIMENSIONLESS);
      ContinuousPlot2.Path path = new ContinuousPlot2.Path();

      Iterator itE = spectra.iterator();
      while (itE.hasNext()) {
        Spectrum sp = (Spectrum) itE.next();
        double e = sp.getE().doubleValue();

        Iterator itEp = sp.getDiscreteEnergies().iterator();
        while (itEp.hasNext()) {
          DiscreteEnergy de = (DiscreteEnergy) itEp.next();
          if (epBd.compareTo(de.getE2()) == 0) {
            double y = de.getPolynomial().getY(muVal);
            // The path starts with moveTo while it has no segments yet and continues with lineTo,
            // e.g. spectra at E = 1 and 3 that both hold the E' give one line from (1, y1) to (3,
            // y3).
            if (path.getNbSegments() == 0) {
              path.moveTo(e, y);
            } else {
              path.lineTo(e, y);
            }
          }
        }
      }

      return new ContinuousPlot2(
          NuclearUnit.ELECTRONVOLT,
          this.yUnit,
          path);

    }

    else if (Variable.E_PRIME.equals(xVar)) {

      // x = E': a stick spectrum in which each discrete line is a vertical segment from 0 up to
      // its intensity at the fixed mu, limited to the current x range; every spectrum with a
      // matching E contributes.
      BigDecimal eBd = ((Value) dataParams.getVariableFixedValue(Variable.E))
          .bigDecimalValue(NuclearUnit.ELECTRONVOLT);
      DoubleRange epRangeDr = plotterParams.getXRange().doubleRange(NuclearUnit.ELECTRONVOLT);
      double muVal = ((Value) dataParams.getVariableFixedValue(Variable.MU))
          .doubleValue(Unit.DIMENSIONLESS);
      ContinuousPlot2.Path path = new ContinuousPlot2.Path();

      Iterator itE = spectra.iterator();
      while (itE.hasNext()) {
        Spectrum sp = (Spectrum) itE.next();
        if (eBd.compareTo(sp.getE()) == 0) {
          Iterator itEp = sp.getDiscreteEnergies().iterator();
          while (itEp.hasNext()) {
            DiscreteEnergy de = (DiscreteEnergy) itEp.next();
            double ep = de.getE2().doubleValue();
            double y = de.getPolynomial().getY(muVal);
            if (epRangeDr.isInRange(ep)) {
              path.moveTo(ep, 0);
              path.lineTo(ep, y);
            }
          }
        }
      }

      return new ContinuousPlot2(
          NuclearUnit.ELECTRONVOLT,
          this.yUnit,
          path);

    }

    else if (Variable.MU.equals(xVar)) {

      // x = mu: the first discrete energy matching both fixed E and fixed E' draws its own
      // polynomial curve over mu.
      VariableDimension polyXDim = new VariableDimension(Variable.MU, Unit.DIMENSIONLESS);

      BigDecimal eBd = ((Value) dataParams.getVariableFixedValue(Variable.E))
          .bigDecimalValue(NuclearUnit.ELECTRONVOLT);
      BigDecimal epBd = ((Value) dataParams.getVariableFixedValue(Variable.E_PRIME))
          .bigDecimalValue(NuclearUnit.ELECTRONVOLT);
      Iterator itE = spectra.iterator();
      while (itE.hasNext()) {
        Spectrum sp = (Spectrum) itE.next();
        if (eBd.compareTo(sp.getE()) == 0) {
          Iterator itEp = sp.getDiscreteEnergies().iterator();
          while (itEp.hasNext()) {
            DiscreteEnergy de = (DiscreteEnergy) itEp.next();
            if (epBd.compareTo(de.getE2()) == 0) {
              return de.getPolynomial()
                  .getPlot(
                      plotterParams,
                      dataParams,
                      new VariableDimension[] { polyXDim },
                      this.yUnit);
            }
          }
        }
      }

      // Default
      return new ContinuousPlot2(NuclearUnit.ELECTRONVOLT, this.yUnit, new ContinuousPlot2.Path(0));

    }

    else {
      // Only E, E' and mu are declared as x variables in getPlotTypeNeeded.
      throw new PlottingException("Unexpected xVariable : " + xVar);
    }

  }

  // inherited from TableSimpleProducer
  public Table getTable() {

    // One row per discrete energy across all spectra, with columns E, E' and the polynomial text.
    String[] headers = { "E", "E'", "Polynomial" };

    // Calc nb rows
    int nbRows = 0;
    Iterator itSpectra = spectra.iterator();
    while (itSpectra.hasNext()) {
      Spectrum spectrum = (Spectrum) itSpectra.next();
      List discreteEnergies = spectrum.getDiscreteEnergies();
      nbRows += discreteEnergies.size();
    }
    Object[][] cells = new Object[nbRows][3];

    DecimalFormat df = new DecimalFormat("#.########");

    int iRow = 0;
    Iterator itSpectra_ = spectra.iterator();
    while (itSpectra_.hasNext()) {
      Spectrum sp = (Spectrum) itSpectra_.next();

      BigDecimalValue eValue = new BigDecimalValue(sp.getE(), NuclearUnit.ELECTRONVOLT);

      List discreteEnergies = sp.getDiscreteEnergies();
      Iterator itEnergies = discreteEnergies.iterator();
      while (itEnergies.hasNext()) {
        DiscreteEnergy de = (DiscreteEnergy) itEnergies.next();

        boolean primaryPhoton = de.isPrimaryPhoton();
        // The stored magnitude is negated again for primary photons, so the table shows E' with
        // the sign it was given on input.
        BigDecimalValue e2Value = new BigDecimalValue(primaryPhoton ? de.getE2().negate() : de.getE2(),
            NuclearUnit.ELECTRONVOLT);
        ENDF_Polynomial poly = de.getPolynomial();

        cells[iRow][0] = eValue;
        cells[iRow][1] = e2Value;
        cells[iRow][2] = poly.toString();

        iRow++;
      }
    }

    Table result = new Table(headers, cells);
    return result;
  }

  public String getTitle() {
    return "Discrete energies";
  }

  public Info getInfoHTML() {
    // Grouped by E with an indented E' line for each entry; unlike getTable, E' is shown as its
    // stored magnitude without the sign.
    InfoHTML result = new InfoHTML("Discrete Part");

    DecimalFormat df = new DecimalFormat("#.########");

    Iterator itSpectra = spectra.iterator();
    while (itSpectra.hasNext()) {
      Spectrum spectrum = (Spectrum) itSpectra.next();

      BigDecimalValue eValue = new BigDecimalValue(spectrum.getE(), NuclearUnit.ELECTRONVOLT);
      result.add("<b>E=" + ValueFormat.formatBestUnit(eValue, df) + "</b><br>");

      List discreteEnergies = spectrum.getDiscreteEnergies();
      Iterator itEnergies = discreteEnergies.iterator();
      while (itEnergies.hasNext()) {
        DiscreteEnergy discreteEnergy = (DiscreteEnergy) itEnergies.next();

        BigDecimalValue e2Value = new BigDecimalValue(discreteEnergy.getE2(), NuclearUnit.ELECTRONVOLT);
        result.add("&nbsp;&nbsp;E'=" + ValueFormat.formatBestUnit(e2Value, df) + " : ");

        ENDF_Polynomial poly = discreteEnergy.getPolynomial();
        result.add(poly.toString());
        result.add("<br>");
      }
    }

    return result;
  }

}
