package janus.format.endf.data.fission;

import janus.data.DataId;
import janus.data.DataNodeId;
import janus.data.Variable;
import janus.database.IsotopeMaterialId;

/**
 * Computes fission fragment neutron number distrib(N) from parent fission yields.
 */
public class ParentFissionYieldsDistribN extends ParentFissionYieldsDistribAbstract
{
  /** Serial ID. */
  public static final long serialVersionUID = 5350643909130537284L;

  /** Neutron number distribution data node id. */
  public static class Id extends DataNodeId
  {
    /** Serial ID. */
    public static final long serialVersionUID = 5350643909130537284L;

    /**
     * Creates an identifier.
     */
    private Id()
    {
    }

    /**
     * Tests ids equality.
     *
     * @param o is tested id
     * @return <code>true</code> if and only if this object is equal to o
     */
    public boolean equals(Object o)
    {
      // Identity case.
      if (o == this)
      {
        // Only the shared ID can be built through the private constructor. Equality is by class
        // alone, so any Id instance, deserialized ones included, equals ID.
        return true;
      }
      // Instanceof case.
      if (!(o instanceof Id))
      {
        return false;
      }
      Id oId = (Id)o;
      // Identity is done class wise.
      return true;
    }

    /**
     * Gets a readable status of id.
     *
     * @return a readable status of id
     */
    public String toString()
    {
      return "Neutron number distribution";
    }

    /**
     * Gets a short and explicit code of id.
     *
     * @return a short and explicit code of id
     */
    public String code()
    {
      return "distrib_n";
    }

    /**
     * Decodes id from data string.
     *
     * @param str is the string to be decoded
     * @return resulting id, or <code>null</code> if not recognized
     */
    public static DataId decode(String str)
    {
      // This is an exact, case-sensitive match on the string returned by code(). Any other string,
      // null included, gives null.
      return "distrib_n".equals(str) ? ID : null;
    }
  }

  /** Id. */
  public static final Id ID = new Id();

  /**
   * Creates a complex yields description by descending energy and parent nucleus.
   *
   * @param parentFissionYields parent fission yields data
   */
  public ParentFissionYieldsDistribN(ParentFissionYields parentFissionYields)
  {
    // The superclass constructor builds the neutron number histogram before the nested nodes are
    // added.
    super(ID, parentFissionYields);
    // Adds nested nodes.
    addData(new ParentFissionYieldsAjN(parentFissionYields));
    // These are the per-N breakdowns, by A and by Z.
    addData(new ParentFissionYieldsZjN(parentFissionYields));
  }

  /**
   * Gets product value.
   *
   * @param productId is current product id
   * @return product value for distribution
   */
  protected int getProductValue(IsotopeMaterialId productId)
  {
    // N becomes an array index in the superclass, so it must be non-negative.
    return productId.getN();
  }

  /**
   * Gets X values' variable.
   *
   * @return variable of this sub-plot X values
   */
  protected Variable getXVariable()
  {
    return Variable.PRODUCT_N;
  }

  /**
   * Gets specific title for sub-plot rendering.
   *
   * @return 'Fission fragment neutron number distribution'
   */
  protected String getRenderTitle()
  {
    return "Fission fragment neutron number distribution";
  }
}
