/*
 * Holds the result of weighting a data by a spectrum over a group set, as a histogram function
 * with given X dimensions and Y unit, and exposes it to both plotting and table output.
 * WeightedCrossSectionProducer.weigth builds it with the name "Weighted " followed by the source
 * data id's text, an energy X dimension in electronvolts and the source data's Y unit. The nested
 * Id identifies it by that name and converts to and from "weighted(name)". Plot, table and X-value
 * requests all delegate to the stored histogram function, passing this data's X dimensions.
 */
package janus.format.endf.data.weighting;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.HistogramFunction;
import janus.data.PhysDimension;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents a data weighted from another data and a spectrum.
 *
 */
public class ENDF_WeightedData extends DataFunctionStored
                               implements PlotProducer,TableProducer,ComputableData {

  public static final long serialVersionUID=5350643909130537284L;

  // ============= //
  // Inner classes //
  // ============= //

  /**
   * Weighted data id.
   */
  public static class Id extends DataLeafId {

    // ======================================== //
    // Constants                                //
    // ======================================== //

    public static final long serialVersionUID=5350643909130537284L;
    
    /** Name of the data. **/
    private String dataName;


    /**
     * Constructor.
     *
     * @param dataName Name of the data.
     */
    public Id(String dataName) {
      // The name is kept as given: toString returns it unchanged and equals compares it.
      this.dataName=dataName;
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

      // Compare the data name
      return (dataName.equals(oId.dataName));
    }


    @Override
    public String toString() {
      // Unlike the spectrum id, this id shows its name rather than a fixed label.
      return dataName;
    }


    @Override
    public String code() {
      StringBuffer sb=new StringBuffer();
      sb.append("weighted(");
      sb.append(dataName);
      sb.append(")");
      return sb.toString();
    }
   

    public static DataId decode(String text) {
      // The greedy group makes decode invert code(): "weighted(Weighted x)" yields the name
      // "Weighted x". Because matches() must cover the whole text, a name containing ")" still
      // comes back whole. Text that does not match gives null.
      Pattern pat=Pattern.compile("weighted\\((.*)\\)");
      Matcher mat=pat.matcher(text);
      if (mat.matches()) {
        String dataName=mat.group(1);
        return new Id(dataName);
      }
      else {
        return null;
      }
    }
  }


  /**
   * Constructor.
   *
   * @param dataName    Data name.
   * @param function    Weighted function.
   * @param xDimensions X variable dimensions.
   * @param yUnit       Y unit.
   */
  public ENDF_WeightedData(String            dataName,
                           HistogramFunction function,
                           VariableDimension[] xDimensions,
                           Unit yUnit) {
    super(new Id(dataName),xDimensions,yUnit);
    // The inherited function field must be set here, because every plot and table method below
    // reads it.
    this.function=function;
  }


  @Override
  public PlotType getPlotTypeNeeded() {
    // The Y dimension is built directly as "Weighting" rather than taken from the factory as in
    // getTable. No log scales are set, unlike the spectrum plot.
    PlotType plotType=new PlotType(function.getVariables(),
                                   new PhysDimension("Weighting",yUnit));
    plotType.setTitle("Weighting");
    plotType.setSqrtModeAllowed(true);
    return plotType;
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
  public TableType getTableTypeNeeded() {
    TableType tableType=new TableType(function.getVariables(),false);
    tableType.setTitle("Weighting");
    return tableType;
  }


  @Override
  public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams,
                                        TablingDataParameters   dataParams) {
    // The table X values come from the histogram function, interpreted through this data's X
    // dimensions.
    return function.getDataXValues(tablerParams,dataParams,getXDimensions());
  }


  @Override
  public Table getTable(TablingTablerParameters tablerParams,
                        TablingDataParameters   dataParams)
  throws TablingException {
    // The Y column dimension comes from the factory key "weightedData" with the stored yUnit. A
    // TablingException from the function propagates to the caller.
    return function.getTable(tablerParams,dataParams,getXDimensions(),ENDF_PhysDimensionFactory.get("weightedData",yUnit));
  }
}
