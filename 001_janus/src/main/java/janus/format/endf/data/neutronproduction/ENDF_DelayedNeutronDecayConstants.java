package janus.format.endf.data.neutronproduction;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.format.endf.records.ENDF_LIST;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.view.table.Table;
import janus.view.tablesimple.TableSimpleProducer;

/**
 * Represents decay constants data from ENDF files.
 */
public class ENDF_DelayedNeutronDecayConstants extends DataLeaf implements TableSimpleProducer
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
      // Equality depends only on the type, so all Id instances compare equal. The private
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
      return "Decay constants";
    }

    /**
     * Returns a code of this id.
     * @return This code.
     */
    public String code()
    {
      return "decay_constants";
    }
    
    /**
     * Decodes a string to transform it into a <code>DataId</code>. If the given string cannot be decoded, then
     * <code>null</code> is returned.
     * @param str The string to be decoded.
     * @return This string, decoded into <code>DataId</code>. Null if the code is not recognized.
     */
    public static DataId decode(String str)
    {
      // This is the inverse of code(): only the exact string "decay_constants" maps back, and it
      // maps to the shared ID.
      return "decay_constants".equals(str) ? ENDF_DelayedNeutronDecayConstants.ID : null;
    }
  }

  /** The <code>Id</code> for this class. */
  public static final Id ID = new Id();

  private BigDecimal [] decayConstants;

  /**
   * Constructor.
   * @param list The ENDF LIST containing data.
   */
  public ENDF_DelayedNeutronDecayConstants(ENDF_LIST list)
  {
    super(ID);

    // The constants are copied into an array owned by this object, one per precursor. An empty
    // LIST gives a table with headers and no rows.
    int nbValues = list.getDataBD().length;
    
    decayConstants = new BigDecimal[nbValues];

    System.arraycopy(list.getDataBD(), 0, decayConstants, 0, nbValues);
  }

  /**
   * Returns a table representing data for this class.
   * @return The table.
   */
  public Table getTable()
  {
    String [] headers = new String [] { "Precursor", "\u03bb"};
    Object [][] cells = new Object [decayConstants.length][];

    // Decay constants are displayed in inverse seconds.
    Unit unit = SIUnit.SECOND.invert();

    for (int i=0; i<decayConstants.length; i++)
    {
      // Precursors are numbered from 1, so index 0 is shown as precursor 1.
      cells[i] = new Object [] {new Integer(i+1), new BigDecimalValue(decayConstants[i], unit)};
    }

    return new Table(headers, cells);
  }

  public String getTitle()
  {
    return "Decay constants";
  }
}
