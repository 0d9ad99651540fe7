package janus.format.endf.data.neutronproduction;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.weighting.Weightable;
import janus.gui.module.data.DataPaneText;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.PlotProducer;
import janus.view.table.TableProducer;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents neutron production data, as encoded in ENDF files.<br>
 * It might be described either by a tabulated one-dimensional function,
 * or by a polynomial representation.
 */
public abstract class NeutronProductionData extends DataFunctionStored implements PlotProducer, TableProducer, Weightable, ComputableData
{
  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * The id of this class, derived from the <code>DataId</code> class.
   */
  public static class Id extends DataLeafId
  {
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Constructor.
     */
    private Id()
    {
    }

    /**
     * Tests if this object is equal to an other. They are equal if both objects are <code>Id</code>s.
     * @param o The other object to be tested.
     * @return true if they are equal.
     */
    public boolean equals(Object o)
    {
      // Equality depends only on the type, so any two Id instances compare equal. The private
      // constructor leaves ID as the only one created here.
      if (o == this)
      {
        return true;
      }

      if (!(o instanceof Id))
      {
        return false;
      }

      Id oId = (Id) o;

      // Id has no fields, so there is nothing further to compare.
      return true;
    }

    /**
     * Returns a human-readable representation of this id.
     * @return A String reprsentation.
     */
    public String toString()
    {
      return "Neutron production";
    }

    /**
     * Returns a code of this id.
     * @return This code.
     */
    public String code()
    {
      return "neutron_production";
    }
    
    /**
     * Decodes a string to transform it into a <code>DataId</code>. If the given string cannot be decoded, then
     * <code>null</code> is returned.
     * @param str The string to be decoded.
     * @return This string, decoded into <code>DataId</code>. Null if the code is not recognized.
     */
    public static DataId decode(String str)
    {
      // This is the inverse of code(): only the exact string "neutron_production" maps back, and
      // it maps to the shared ID.
      return "neutron_production".equals(str) ? NeutronProductionData.ID : null;
    }
  }

  /** The <code>Id</code> for this class. */
  public static final Id ID = new Id();

  /** The variable's names */
  public static final String [] variablesNames = {"E"};

  /**
   * Constructor, for subclasses.
   * @param id The id to be used.
   */
  public NeutronProductionData(DataLeafId id)
  {
    // All subclasses get exactly one variable, E in electronvolts, and a dimensionless value. This
    // matches the single entry in variablesNames.
    super(id, new VariableDimension [] {new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT)}, Unit.DIMENSIONLESS);
  }

  /**
   * Returns a list of elements which can be used to visualize
   * this data in a data pane.
   * @return This list.
   */
  public List getDataPaneElements()
  {
    // The parent's elements are copied into a new list, so adding the representation row does not
    // touch the list returned by super.
    List result = new ArrayList(super.getDataPaneElements());

    // The representation row shows the subclass text, "Polynomial" or "Tabulated", after all
    // inherited elements.
    result.add(new DataPaneText("Representation :", getRepresentation()));

    return result;
  }

  /**
   * Returns this data representation.
   * @return The representation.
   */
  protected abstract String getRepresentation();
}
