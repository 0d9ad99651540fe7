/*
 * Defines the nine fission energy release component identifiers, each with a sort order, a code
 * used for lookup and equality, and a display label. The constants below are the only instances,
 * and decode maps a stored code back to one of them.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.data.DataId;
import janus.data.DataLeafId;

public abstract class ENDF_FissionEnergyReleaseComponent
{
  public static class Id extends DataLeafId
  {
    public static final long serialVersionUID = 5350643909130537284L;

    private Id(int order, String code, String label)
    {
      this.order = order;
      this.code = code;
      this.label = label;
    }
    
    /**
     * Equality rests on the code alone; order and label are ignored.
     */
    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (! (o instanceof Id))
        return false;
      Id oId = (Id) o;
      return code.equals(oId.code);
    }
    
    /**
     * Sorts by the order field, so components list EFR first (1) and ET last (9); non-Id objects
     * fall back to the parent comparison.
     */
    public int compareTo(Object o)
    {
      if (! (o instanceof Id))
        return super.compareTo(o);
      Id oId = (Id) o;
      if (order < oId.order)
        return -1;
      if (order > oId.order)
        return 1;
      return 0;
    }
    
    public String toString()
    {
      return label;
    }
    
    public String code()
    {
      return code;
    }
    
    /**
     * Scans the nine constants in order and returns the one whose code matches exactly; unknown or
     * null codes give null.
     */
    public static DataId decode(String code)
    {
      Id[] known = { ID_EFR, ID_ENP, ID_END, ID_EGP, ID_EGD, ID_EB, ID_ENU, ID_ER, ID_ET };
      for (int i = 0; i < known.length; i++)
        if (known[i].code.equals(code))
          return known[i];
      return null;
    }
    
    private final int order;
    private final String code;
    private final String label;
  }

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Orders run 1 to 9, one above the component index that the Madland reader passes to
   * extractCoeffs for the same component.
   */
  public static final Id ID_EFR = new Id(1, "fission_products", "Kinetic energy of the fission products");
  public static final Id ID_ENP = new Id(2, "prompt_neutrons", "Kinetic energy of the prompt fission neutrons");
  public static final Id ID_END = new Id(3, "delayed_neutrons", "Kinetic energy of the delayed fission neutrons");
  public static final Id ID_EGP = new Id(4, "prompt_gammas", "Total energy released by the emission of prompt \u03B3 rays");
  public static final Id ID_EGD = new Id(5, "delayed_gammas", "Total energy released by the emission of delayed \u03B3 rays");
  public static final Id ID_EB = new Id(6, "delayed_betas", "Total energy released by delayed \u03B2's");
  public static final Id ID_ENU = new Id(7, "neutrinos", "Energy carried away by neutrinos");
  public static final Id ID_ER = new Id(8, "total_less_neutrinos", "Total energy less the energy of the neutrinos");
  public static final Id ID_ET = new Id(9, "all_partials", "Total energy release");

  private ENDF_FissionEnergyReleaseComponent()
  {
  }
}
