/*
 * Leaf holding the fractional probability of one partial (a discrete photon or the continuum) as a
 * dimensionless function of incident energy E in eV, read from a TAB1 record. The tabulation is
 * kept both in a typed field and in the inherited function, which are the same object. The
 * constancy checks, plots and tables read the typed field. Its Id depends only on type, codes as
 * "photon_de_fp", and decodes to the shared ID.
 */
package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

/**
 * Fractionnal probability of a partial (discrete photon or continuum).
 */
public class PhotonEnergDistFractionnalProbability extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {
  public static final long serialVersionUID = 5350643909130537284L;

  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Private, so only this class creates instances; all instances compare equal.
     */
    private Id() {
    }
    
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      return true;
    }

    public String toString() {
      return "Fractionnal probability";
    }
    
    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      return "photon_de_fp";
    }
    
    public static DataId decode(final String text) {
      return "photon_de_fp".equals(text) ? ID : null;
    }
  }
  
  public static final Id ID = new Id();
  
  /** FUNCTION */
  private ENDF_Tabulated1 fractionnalProbability;
  
  public PhotonEnergDistFractionnalProbability(final ENDF_TAB1 tab1) {
    // Passes a fresh Id rather than ID; since equality depends only on type, the two are
    // interchangeable.
    super(new Id(),
        new VariableDimension[] {
          new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)
        }, Unit.DIMENSIONLESS);
    // The same object is stored in both fields, so the typed methods it has can be called without
    // a cast on function.
    fractionnalProbability = new ENDF_Tabulated1(Variable.E, tab1);
    function = fractionnalProbability;
  }
  
  public boolean isConstant() {
    // Reports whether the tabulated probability is constant, so a caller can use getConstantValue
    // in place of a lookup per energy.
    return fractionnalProbability.isConstant();
  }
  
  public double getConstantValue() {
    return fractionnalProbability.getConstantValue();
  }

  /**
   * Incident energy is on a log axis and probability on a linear axis, with square-root mode off.
   */
  public PlotType getPlotTypeNeeded() {
    final PlotType result = new PlotType(function.getVariables(),
        ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability", yUnit));
    result.setTitle("Fractionnal probabilities");
    result.setSqrtModeAllowed(false);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LIN_SCALE);
    return result;
  }
  
  public PlotProperty getDefaultPlotProperty() {
    return new ContinuousPlotProperty();
  }

  public Plot getPlot(final PlottingPlotterParameters plotterParams, final PlottingDataParameters dataParams) {
    // Goes through the typed field, which is the same object as function, with eV on the x axis
    // and a dimensionless y unit.
    return fractionnalProbability.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  public TableType getTableTypeNeeded() {
    final TableType result = new TableType(fractionnalProbability.getVariables(), false);
    result.setTitle("Fractionnal probabilities");
    return result;
  }

  public AbstractValue[] getDataXValues(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) {
    return fractionnalProbability.getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  public Table getTable(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) throws TablingException {
    // Uses the same factory key as the plot, so tables and plots show the same y dimension.
    return fractionnalProbability.getTable(tablerParams, dataParams, getXDimensions(),
        ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability", yUnit));
  }

}
