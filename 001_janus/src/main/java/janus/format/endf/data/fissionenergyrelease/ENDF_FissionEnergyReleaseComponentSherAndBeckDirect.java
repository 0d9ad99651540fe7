/*
 * Wraps a function of energy E, built by the caller, as one fission energy release component in
 * eV, and plots it the same way as the Madland polynomial component.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.data.DataFunctionStored;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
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

public class ENDF_FissionEnergyReleaseComponentSherAndBeckDirect extends DataFunctionStored implements PlotProducer
{
  public static final long serialVersionUID = 5350643909130537284L;

  public 
  ENDF_FissionEnergyReleaseComponentSherAndBeckDirect(ENDF_FissionEnergyReleaseComponent.Id id, 
                                                      Function function)
  {
    super(id,
          new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
          NuclearUnit.ELECTRONVOLT);
    // The function is stored as given, with no definition range applied here, unlike the Madland
    // polynomial.
    this.function = function;
  }

  public PlotType
  getPlotTypeNeeded()
   throws PlottingException
  {
    // Axis variables come from the wrapped function; the y dimension is looked up by the key
    // fissionEnergyRelease and the current y unit, on linear scales.
    PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("fissionEnergyRelease", yUnit));
    result.setTitle("Fission energy release");
    result.setSqrtModeAllowed(true);
    result.setXScaleType(ScaleType.LIN_SCALE);
    result.setYScaleType(ScaleType.LIN_SCALE);
    return(result);
  }

  public PlotProperty
  getDefaultPlotProperty()
   throws PlottingException
  {
    // Components are drawn as continuous curves.
    return(new ContinuousPlotProperty());
  }

  public Plot 
  getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
   throws PlottingException
  {
    // Plotting is delegated to the wrapped function with this node's x dimensions and y unit.
    return(function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit()));
  }
}
