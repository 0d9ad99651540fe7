/*
 * Wraps a polynomial ENDF neutron-production function of incident energy and exposes it to the
 * plot and table views. NeutronProductionData's constructor fixes the single variable E in
 * electronvolts and a dimensionless result. Every view method passes the parent's x dimensions to
 * the stored function, so drawing and tabulation are done by the polynomial itself. The string
 * "Polynomial" fills the data pane entry that the parent adds.
 */
package janus.format.endf.data.neutronproduction;

import janus.data.Variable;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Polynomial;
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
 * Describes data for a polynomial representation of the neutron production.
 */
public class ENDF_PolynomialNeutronProductionData extends NeutronProductionData
{
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Constructor.
   * @param numberFunction The underlying function.
   */
  public ENDF_PolynomialNeutronProductionData(ENDF_Polynomial numberFunction)
  {
    // Passes the shared NeutronProductionData.ID, so polynomial and tabulated data carry the same
    // id.
    super(ID);
    // The function must be set here, because each plot and table method below delegates to it and
    // nothing else assigns it.
    function = numberFunction;
  }

  /**
   * Returns this data representation. It is the string "Polynomial".
   * @return The String representation.
   */
  protected String getRepresentation()
  {
    return "Polynomial";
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
    // Plotting passes the plain y unit, while getTable wraps the same unit in a named physical
    // dimension.
    return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  /* (non-Javadoc)
   * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
   */
  public PlotType getPlotTypeNeeded()
  {
    // The y dimension is looked up under the key "neutronProduction", the same key getTable uses,
    // so the plot axis and the table column are labelled alike.
    PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("neutronProduction", yUnit));
    result.setTitle("Neutron production");
    result.setSqrtModeAllowed(true);

    // Both axes use a log scale by default, on top of the sqrt mode allowed above.
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);

    return result;
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getDataXValues(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
   */
  public AbstractValue [] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
  {
    // No cast is needed: the stored polynomial's own getDataXValues receives the parent's x
    // dimensions.
    return function.getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getTable(janus.view.table.TablingTablerParameters, janus.view.table.TablingDataParameters)
   */
  public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
  {
    // Shares the dimension key with getPlotTypeNeeded so that table and plot values read the same.
    return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("neutronProduction", yUnit));
  }

  /* (non-Javadoc)
   * @see janus.view.table.TableProducer#getTableTypeNeeded()
   */
  public TableType getTableTypeNeeded()
  {
    // Tables are indexed by the single variable E declared by the parent; the title here, "Neutron
    // number", differs from the plot title.
    TableType result = new TableType(Variable.E, false);
    result.setTitle("Neutron number");

    return result;
  }
}
