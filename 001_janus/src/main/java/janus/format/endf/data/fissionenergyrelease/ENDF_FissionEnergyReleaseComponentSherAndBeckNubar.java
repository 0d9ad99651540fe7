/*
 * Derives a fission energy release component from a linked nubar function instead of storing it.
 * On first request it builds a linear combination of the constant cst + deltaNubar*nubar(1e-5 eV),
 * the energy E weighted by -deltaE, and nubar(E) weighted by -deltaNubar, then caches it.
 * setOrigin passes this node's origin on to the link. Plotting goes through getPlottedFunction,
 * which turns a missing nubar into a PlottingException.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.connection.JanisReadConnection;
import janus.data.Function;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionLink;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.IdentityFunction;
import janus.data.calculus.LinearCombinationFunction;
import janus.data.calculus.MissingOperandException;
import janus.db.AbsoluteRefs;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.bd.BigDecimal;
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

public class ENDF_FissionEnergyReleaseComponentSherAndBeckNubar extends DataFunctionVirtual implements PlotProducer
{
  public static final long serialVersionUID = 5350643909130537284L;

  public
   ENDF_FissionEnergyReleaseComponentSherAndBeckNubar(ENDF_FissionEnergyReleaseComponent.Id id,
                                                      BigDecimal cst, 
                                                      BigDecimal deltaE,
                                                      BigDecimal deltaNubar,
                                                      DataFunctionLink nubar)
 {
    super(id,
         new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
         NuclearUnit.ELECTRONVOLT);
    this.cst = cst;
    this.deltaE = deltaE;
    this.deltaNubar = deltaNubar;
    this.nubar = nubar;
  }

  public void setOrigin(JanisReadConnection rConnection, AbsoluteRefs refs)
  {
    super.setOrigin(rConnection, refs);
    // The nubar link gets the same connection and refs as this node, so it resolves against the
    // same source.
    nubar.setOrigin(rConnection, refs);
  }

  public Function
  getFunction()
   throws MissingOperandException
  {
    // The function is built lazily and kept in the function field; while the link yields nothing,
    // the field stays null and every call tries again.
    if (function == null)
    {
      Function nubarFunction = nubar.getFunction();
      if (nubarFunction == null)
      {
        // A missing nubar sets state 3 and returns null without caching anything.
        setState(3);
        return(null);
      }
      Parameters params = new Parameters(new Variable[] {Variable.E});
      // nubar is sampled once at 1e-5 eV to fix the constant term.
      params.setValue(Variable.E, 1.e-5);
      double nubar0 = nubarFunction.getY(params);
      // Example: cst=100, deltaNubar=2 and nubar0=2.4 give k=104.8, so at 1e-5 eV the nubar terms
      // cancel and only cst minus deltaE times E remains.
      double k = cst.doubleValue() + deltaNubar.doubleValue() * nubar0;
      Function[] operands = new Function[] {new IdentityFunction(Variable.E), nubarFunction};
      // The negative weights subtract deltaE*E and deltaNubar*nubar(E) from k.
      double[] coefs = new double[] {-deltaE.doubleValue(), -deltaNubar.doubleValue()};
      function = new LinearCombinationFunction(k, operands, coefs, false, 0.);
      setState(2);
    }
    return(function); 
  }

  public PlotType
  getPlotTypeNeeded()
   throws PlottingException
  {
    PlotType result = new PlotType(getPlottedFunction().getVariables(), ENDF_PhysDimensionFactory.get("fissionEnergyRelease", yUnit));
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
    return(getPlottedFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit()));
  }

  /**
   * Both ways getFunction can fail, a MissingOperandException or a null result, become a
   * PlottingException, so the plot methods deal with one error type.
   */
  private Function
  getPlottedFunction()
   throws PlottingException
  {
    Function result;
    try {
      result = getFunction();
    } catch (MissingOperandException e) {
      throw new PlottingException(e);
    }
    if (result == null)
      throw new PlottingException("Linked nubar is not available");
    return(result);
  }

  /**
   * Kept as BigDecimal and converted to double only when the function is built.
   */
  private final BigDecimal cst;
  private final BigDecimal deltaE;
  private final BigDecimal deltaNubar;
  private final DataFunctionLink nubar;
}
