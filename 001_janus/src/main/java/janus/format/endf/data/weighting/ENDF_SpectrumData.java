/*
 * Wraps a weighting spectrum as stored data over the single variable E in electronvolts, with a
 * dimensionless Y unit, so that it can be plotted. The nested Id identifies the data only by the
 * spectrum's name and converts to and from the text form "spectrum(name)" through code() and
 * decode(). Plot requests are passed to the stored spectrum function together with this data's X
 * dimensions and Y unit, and the requested plot type uses log scales on both axes.
 */
package janus.format.endf.data.weighting;

import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a data whose function is a spectrum.
 *
 */
public class ENDF_SpectrumData extends DataFunctionStored
                               implements PlotProducer {

  public static final long serialVersionUID=5350643909130537284L;

  // ============= //
  // Inner classes //
  // ============= //

  /**
   * Spectrum data id.
   */
  public static class Id extends DataLeafId {

    // ======================================== //
    // Constants                                //
    // ======================================== //

    public static final long serialVersionUID=5350643909130537284L;
    
    
    /** Name of the id. **/
    private String spectrumName;


    /**
     * Constructor.
     *
     * @param spectrumName Name of the related spectrum.
     */
    public Id(String spectrumName) {
      // The name is the only state of the id, and equals compares nothing else.
      this.spectrumName=spectrumName;
    }


    /**
     * Id comparison to handle 2 Id that have same semantic values.
     *
     * @return True if 2 Id have same semantic values.
     */
    @Override
    public boolean equals(Object o) {
      // Test the identity
      if (o==this) {
        return true;
      }
      if (!(o instanceof Id)) {
        return false;
      }
      Id oId=(Id)o;

      // Compare the spectrum name
      if (!spectrumName.equals(oId.spectrumName)) {
        return false;
      }

      return true;
    }


    @Override
    public String toString() {
      // The label is fixed and ignores the name, so only code() tells two spectrum ids apart.
      return "Spectrum";
    }


    @Override
    public String code() {
      StringBuffer sb=new StringBuffer();
      sb.append("spectrum(");
      sb.append(spectrumName);
      sb.append(")");
      return sb.toString();
    }


    public static DataId decode(String text) {
      // The greedy group takes everything between "spectrum(" and the final ")", so code() output
      // decodes back to an equal Id: "spectrum(maxwell)" gives the name "maxwell". Text that does
      // not match as a whole gives null.
      Pattern pat=Pattern.compile("spectrum\\((.*)\\)");
      Matcher mat=pat.matcher(text);
      if (mat.matches()) {
        String spectrumName=mat.group(1);
        return new Id(spectrumName);
      }
      else {
        return null;
      }
    }
    
}


  /**
   * Constructor.
   *
   * @param spectrum Spectrum that creates this data.
   */
  public ENDF_SpectrumData(ENDF_Spectrum spectrum) {
    // The spectrum supplies the id's name and also becomes the stored function.
    super(new Id(spectrum.getName()),
          new VariableDimension[] { new VariableDimension(Variable.E,NuclearUnit.ELECTRONVOLT) },
          Unit.DIMENSIONLESS);
    // This is the inherited field that getPlot and getPlotTypeNeeded delegate to.
    function=spectrum;
  }

  @Override
  public PlotProperty getDefaultPlotProperty() {
    return new ContinuousPlotProperty();
  }


  @Override
  public Plot getPlot(PlottingPlotterParameters plotterParams,
                      PlottingDataParameters    dataParams) {
    return function.getPlot(plotterParams,dataParams,getXDimensions(),getYUnit());
  }


  @Override
  public PlotType getPlotTypeNeeded() {
    // The Y physical dimension is looked up under the key "weightingSpectrum" with the stored
    // yUnit.
    PlotType result=new PlotType(function.getVariables(),ENDF_PhysDimensionFactory.get("weightingSpectrum",yUnit));
    result.setTitle("Spectrum");
    result.setSqrtModeAllowed(true);
    result.setXScaleType(ScaleType.LOG_SCALE);
    result.setYScaleType(ScaleType.LOG_SCALE);
    return result;
  }
}
