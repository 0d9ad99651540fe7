/*
 * Base for stored photon angular distributions: a function of incident energy E and cosine MU
 * whose values are per steradian. Each one is identified by an Id built from its level and gamma
 * energies in eV. Subclasses assign the inherited function and name their representation. This
 * class adds that name to the data pane and passes plot and table requests to the function, with
 * the x dimensions and y unit given to the superclass. The nested Id codes itself as "da(...)" and
 * is decoded through AbstractPhotonId.
 */
package janus.format.endf.data.photonproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.gui.module.data.DataPaneText;
import janus.math.bd.BigDecimal;
import janus.math.units.AbstractValue;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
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

public abstract class PhotonAngDistAbstract extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {
  public static final long serialVersionUID = 5350643909130537284L;
  
  /**
   * Level energy.
   */
  private BigDecimalValue ESk;
  /**
   * Energy of the emitted gamma ray.
   */
  private BigDecimalValue EGk;
  
  /**
   * Takes raw energies in eV and wraps them both in the Id and in the fields. It declares the x
   * dimensions in the order E then MU and the y unit 1/sr. A subclass must assign function after
   * this runs, since every plot and table method dereferences it.
   */
  public PhotonAngDistAbstract(final BigDecimal ESk, final BigDecimal EGk) {
    super(new PhotonAngDistAbstract.Id(
        new BigDecimalValue(ESk, NuclearUnit.ELECTRONVOLT),
        new BigDecimalValue(EGk, NuclearUnit.ELECTRONVOLT)
        ),
        new VariableDimension[] {
          new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
          new VariableDimension(Variable.MU, Unit.DIMENSIONLESS)
          },
          SIUnit.STERADIAN.invert());
    this.ESk = new BigDecimalValue(ESk, NuclearUnit.ELECTRONVOLT);
    this.EGk = new BigDecimalValue(EGk, NuclearUnit.ELECTRONVOLT);
  }
  
  public List getDataPaneElements() {
    // Builds a new list from the superclass elements, so adding the representation entry leaves
    // the superclass list unchanged.
    List result = new ArrayList(super.getDataPaneElements());
    result.add(new DataPaneText("Representation", getRepresentationName()));
    return result;
  }
  
  protected abstract String getRepresentationName();

  /** {@inheritDoc} */
  public PlotType getPlotTypeNeeded() throws PlottingException {
    // The y dimension comes from the factory key combined with the stored y unit. Both axes
    // default to log scale, and square-root mode is allowed.
    final PlotType result = new PlotType(function.getVariables(),
        ENDF_PhysDimensionFactory.get("photonAngularDistribution", yUnit));
    result.setTitle("Photon angular distributions");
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
    // Passes the function the dimensions and unit held by this object, so plots show eV and 1/sr.
    return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
  }

  /** {@inheritDoc} */
  public TableType getTableTypeNeeded() {
    final TableType result = new TableType(function.getVariables(), false);
    result.setTitle("Photon angular distributions");
    return result;
  }

  /** {@inheritDoc} */
  public AbstractValue[] getDataXValues(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) {
    // Table x values use the same dimensions as the plot.
    return function.getDataXValues(tablerParams, dataParams, getXDimensions());
  }

  /** {@inheritDoc} */
  public Table getTable(final TablingTablerParameters tablerParams, final TablingDataParameters dataParams) throws TablingException {
    return function.getTable(tablerParams, dataParams, getXDimensions(),
        ENDF_PhysDimensionFactory.get("photonAngularDistribution", yUnit));
  }
  
  /**
   * Id for one angular distribution, coded with the prefix "da".
   */
  public static class Id extends AbstractPhotonId {
    public static final long serialVersionUID = 5350643909130537284L;

    public Id(final BigDecimalValue ESk, final BigDecimalValue EGk) {
      super(ESk, EGk);
    }
    
    /**
     * Orders by level energy, then by gamma energy, using the values as given rather than the
     * canonical copies. For example, (0, 1 MeV) comes before (1 keV, 100 keV) because level energy
     * decides first. Any other id type falls back to the superclass ordering.
     */
    public int compareTo(final Object o) {
      if (!((o instanceof PhotonAngDistAbstract.Id))) return super.compareTo(o);
      final PhotonAngDistAbstract.Id other = (PhotonAngDistAbstract.Id) o;
      int r = ESk.compareTo(other.ESk);
      if (r != 0) return r;
      r = EGk.compareTo(other.EGk);
      return r;
    }

    /**
     * Returns a String precisely identifying this object, and which can be parsed back by method decode.
     */
    public String code() {
      return code("da");
    }
    
    public static DataId decode(final String text) {
      // The Id class is resolved by its binary name, with '$' for the nested class, and cached
      // after the first call.
      return AbstractPhotonId.decode("da", text, idClass!=null ? idClass : (idClass = classForName("janus.format.endf.data.photonproduction.PhotonAngDistAbstract$Id")));
    }
  }

  /**
   * Cache for the Id class passed to decode.
   */
  private static Class idClass;
  static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException ex) {
       throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
