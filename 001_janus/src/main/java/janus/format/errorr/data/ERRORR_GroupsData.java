/*
 * Stores the energy group boundaries of an ERRORR tape as a data leaf with a single shared
 * identifier; the array is supplied after construction through the setter and is read back by
 * ERRORR_AveragedSection to build its histograms.
 */
package janus.format.errorr.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;

public class ERRORR_GroupsData extends DataLeaf
{
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId
	{
		public static final long serialVersionUID = 5350643909130537284L;

		private Id()
		{
		}

		public boolean equals(Object o)
		{
			if (o == this)
				return true;
			
			if (!(o instanceof Id))
				return false;
			
			Id oId = (Id)o;
			
			return true;
		}

		public String toString()
		{
			return "Groups";
		}

		public String code()
		{
			return "errorr_groups";
		}
		
		public static DataId decode(String str)
		{
			return "errorr_groups".equals(str) ? ERRORR_GroupsData.ID : null; 
		}
	}

	public static final Id ID = new Id();

	public ERRORR_GroupsData()
	{
		super(ID);
	}

	/**
	 * Null until setEnergyGroupsBounds is called; the getter then returns the very array that was
	 * passed in.
	 */
	private double[] energyGroupsBounds;

	public double[] getEnergyGroupsBounds()
	{
		return energyGroupsBounds;
	}

	public void setEnergyGroupsBounds(double[] newBounds)
	{
		energyGroupsBounds = newBounds;
	}

	/*
	 * @see java.lang.Object#toString
	 */
	public String toString()
	{
		StringBuffer result = new StringBuffer();
		result.append("ERRORR Groups : ");
		
		// Handles the unset case so toString works before the bounds are filled in.
		if (energyGroupsBounds == null)
		{
			result.append("no energy groups");
		}
		else
		{
			result.append(energyGroupsBounds.length);
			result.append(" energy groups boundaries");
		}
		
		return result.toString();
	}

}
