/*
 * Leaf holding the energy distribution of emitted photons for a partial or the continuum. It is a
 * function of incident energy E and outgoing energy E_PRIME, both in eV, with values per eV, built
 * from a TAB2 record by ENDF_Tabulated2. The data pane adds a "Tabulated" representation entry,
 * and plot and table requests go to the function. Its Id depends only on type, codes as
 * "photon_de_dist", and decodes to the shared ID.
 */
package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated2;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.records.ENDF_TAB2;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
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
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.List;

/**
 * Distribution of the energy of emitted photons (partial or continuum).
 */
public class PhotonEnergDistPartial extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {
  public static final long serialVersionUID = 5350643909130537284L;

  public static class Id extends DataLeafId {
    public static final long serialVersionUID = 5350643909130537284L;
    
    /**
     * Private, so the shared ID is the only instance and equality depends only on type.
     */
    private Id() {
    }
    
    public boolean equals(final Object o) {
      if (o == this) return true;
      if (!(o instanceof Id)) return false;
      return true;
    }

    public String toString() {
      return "Energy distribution";
    }
    
    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      return "photon_de_dist";
    }
    
    public static DataId decode(final String text) {
      return "photon_de_dist".equals(text) ? ID : null;
    }
  }
  
  public static final Id ID = new Id();
  
  /**
   * The dimension array lists E then E_PRIME, in the same order as the variables given to
   * ENDF_Tabulated2 below. Keep the two in step.
   */
  public PhotonEnergDistPartial(final ENDF_TAB2 tab2tab1) throws ENDF_Exception {
    super(ID,
        new VariableDimension[] {
          new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
          new VariableDimension(Variable.E_PRIME, NuclearUnit.ELECTRONVOLT)
          },
          NuclearUnit.ELECTRONVOLT.invert());
    // Supplies the ENDF_Tabulated1 class, resolved by name on first use and then cached, with an
    // empty array of extra arguments.
    function = new ENDF_Tabulated2(
        new Variable[] { Variable.E, Variable.E_PRIME }, tab2tab1,
        new Class[] { tabulated1Class != null ? tabulated1Class : (tabulated1Class = classForName("janus.format.endf.data.ENDF_Tabulated1")) },
        new Object[0]);
  }
  
  public List getDataPaneElements() {
    // Copies the superclass elements before appending the fixed representation entry.
    List result = new ArrayList(super.getDataPaneElements());
    result.add(new DataPaneText("Representation", "Tabulated"));
    return result;
  }

  /** {@inheritDoc} */
  public PlotType getPlotTypeNeeded() throws PlottingException {
    // Both axes default to log scale, and square-root mode is allowed. The y dimension comes from
    // the factory key combined with the 1/eV unit.
    final PlotType result = new PlotType(function.getVariables(),
        ENDF_PhysDimensionFactory.get("photonEnergyDistribution", yUnit));
    result.setTitle("Photon energy distributions");
    result.setSqrtModeAllowed(true);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }
  
  /** {@inheritDoc} */
  public PlotProperty getDefaultPlotProperty() throws PlottingException {
    return new ContinuousPlotProperty();
  }

  /** {@inheritDoc} */
  public Plot getPlot(final PlottingPlotterParameters plotterParams, final PlottingDataParameters dataParams) throws PlottingException{
    // Hands over the E and E_PRIME dimensions and the 1/eV unit held by this object.
    return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  /** {@inheritDoc} */
  public TableType getTableTypeNeeded() {
    final TableType result = new TableType(function.getVariables(), false);
    result.setTitle("Photon energy distributions");
    return result;
  }

  /** {@inheritDoc} */
  public AbstractValue[] getDataXValues(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) {
    // Table x values use the same two dimensions as the plot.
    return function.getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  /** {@inheritDoc} */
  public Table getTable(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) throws TablingException {
    // Uses the same factory key as the plot, so tables and plots show the same y dimension.
    return function.getTable(tablerParams, dataParams, getXDimensions(),
        ENDF_PhysDimensionFactory.get("photonEnergyDistribution", yUnit));
  }
  
  /**
   * Cache for the ENDF_Tabulated1 class given to the constructor.
   */
  private static Class tabulated1Class;
  
  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so a missing class
   * fails as a linkage error.
   */
  static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException ex) {
       throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
