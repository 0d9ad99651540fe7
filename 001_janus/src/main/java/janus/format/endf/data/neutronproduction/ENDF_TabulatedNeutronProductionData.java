/*
 * Wraps a tabulated one-dimensional ENDF neutron-production function of incident energy for the
 * plot and table views. The parent constructor sets E in electronvolts as the only variable and a
 * dimensionless result. The view methods pass the parent's x dimensions to the stored table. The
 * table methods first cast it back to ENDF_Tabulated1 to reach its tabulation calls. The string
 * "Tabulated" fills the parent's data pane entry.
 */
package janus.format.endf.data.neutronproduction;

import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.math.units.AbstractValue;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

/**
 * Describes data for a tabulated representation of the neutron production.
 */
public class ENDF_TabulatedNeutronProductionData extends NeutronProductionData
{
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Builds tabulated data about neutron production.
   * @param numberFunction The tabulated function.
   */
  public ENDF_TabulatedNeutronProductionData(ENDF_Tabulated1 numberFunction)
  {
    // Uses the shared NeutronProductionData.ID, the same id as the polynomial form.
    super(ID);
    // The constructor only accepts an ENDF_Tabulated1, which is what lets the table methods below
    // cast the field safely unless it is reassigned.
    function = numberFunction;
  }

  /* (non-Javadoc)
   * @see janus.view.plot.PlotProducer#getDefaultPlotProperty()
   */
  public PlotProperty getDefaultPlotProperty()
  {
    return new ContinuousPlotProperty();
  }

  /* (non-Javadoc)
   * @see janus.view.plot.PlotProducer#getPlot(janus.view.plot.PlottingPlotterParameters, janus.view.plot.PlottingDataParameters)
   */
  public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
  {
    // The plot receives the plain y unit; the table path uses a named dimension built from it.
    return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  /* (non-Javadoc)
   * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
   */
  public PlotType getPlotTypeNeeded()
  {
    // The dimension key "neutronProduction" matches the one in getTable, so the axis and the
    // column carry the same label.
    PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("neutronProduction", yUnit));
    result.setTitle("Neutron production");
    result.setSqrtModeAllowed(true);

    // Both axes default to a log scale; sqrt mode is allowed as well.
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);

    return result;
  }

  /**
   * Returns the representation, <i>i.e.</i> "Tabulated".
   * @return The representation.
   */
  protected String getRepresentation()
  {
    return "Tabulated";
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getDataXValues(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
   */
  public AbstractValue [] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    // Casts to ENDF_Tabulated1 to reach its three-argument getDataXValues, relying on the type
    // stored by the constructor.
    return ((ENDF_Tabulated1) function).getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getTable(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
   */
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
  {
    // Same cast as getDataXValues, with the dimension key shared with getPlotTypeNeeded.
    return ((ENDF_Tabulated1) function).getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("neutronProduction", yUnit));
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getTableTypeNeeded()
   */
  public TableType getTableTypeNeeded()
  {
    // Tables are indexed by the single variable E set by the parent, under a title that differs
    // from the plot's.
    TableType result = new TableType(Variable.E, false);
    result.setTitle("Neutron number");

    return result;
  }
}
