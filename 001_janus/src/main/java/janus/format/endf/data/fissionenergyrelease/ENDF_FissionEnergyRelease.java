/*
 * Marks the node that groups the fission energy release components; one shared Id instance
 * identifies it, and subclasses add the component data under it.
 */
package janus.format.endf.data.fissionenergyrelease;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

public abstract class ENDF_FissionEnergyRelease extends DataNode
{
  public static class Id extends DataNodeId
  {
    public static final long serialVersionUID = 5350643909130537284L;

    private Id()
    {
    }
    
    /**
     * Every Id compares equal to any other Id; the private constructor is only called for ID, so
     * ID is the only instance.
     */
    public boolean equals(Object o)
    {
      if (o == this)
        return true;
      if (! (o instanceof Id))
        return false;
      Id oId = (Id) o;
      return true;
    }
   
    public String toString()
    {
      return "Components of energy release due to fission";
    }
    
    public String code()
    {
      return "fission_energy_release";
    }
    
    /**
     * Returns the shared ID only for this exact code string; any other text, including null, gives
     * null.
     */
    public static DataId decode(String code)
    {
      return "fission_energy_release".equals(code) ? ENDF_FissionEnergyRelease.ID : null;
    }
  }
  
  public static final long serialVersionUID = 5350643909130537284L;

  public static final Id ID = new Id();
  
  public ENDF_FissionEnergyRelease()
  {
    super(ID);
  }

}
