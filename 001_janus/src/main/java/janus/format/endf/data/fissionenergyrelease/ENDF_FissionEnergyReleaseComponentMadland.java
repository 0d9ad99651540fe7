/*
 * Holds one fission energy release component as a polynomial in incident energy E, in eV, built
 * from the given coefficients, and plots it. The stored function serves both as the data and as
 * the source of the plot.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.data.DataFunctionStored;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.CanonicalBase;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Polynomial;
import janus.math.DoubleRange;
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

public class ENDF_FissionEnergyReleaseComponentMadland extends DataFunctionStored implements PlotProducer
{
  public static final long serialVersionUID = 5350643909130537284L;
 
 public 
 ENDF_FissionEnergyReleaseComponentMadland(ENDF_FissionEnergyReleaseComponent.Id id, double[] coeffs)
 {
   // The single x dimension E and the y unit are both eV.
   super(id,
        new VariableDimension[] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)},
        NuclearUnit.ELECTRONVOLT);
   // The polynomial is defined only from 0 to 2e7 eV, whatever coefficients are given.
   DoubleRange definitionRange = new DoubleRange(0., 2e7);
   this.function = new ENDF_Polynomial(Variable.E, coeffs, CanonicalBase.INSTANCE, definitionRange);
 }

  public PlotType
  getPlotTypeNeeded()
   throws PlottingException
  {
    // The y dimension comes from the factory key fissionEnergyRelease in the current y unit; both
    // axes use linear scales, and square-root mode is allowed.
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
    return(new ContinuousPlotProperty());
  }

  public Plot 
  getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
   throws PlottingException
  {
    // Delegates to the polynomial, passing this node's x dimensions and y unit.
    return(function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit()));
  }
}
