/*
 * Groups one component of an energy distribution: its fractional probability and its partial
 * distribution. Both are added as child data of this node, probability first. The accessors give
 * the combining code the distribution function and the tabulated yield without walking the
 * children. The node's Id stores the component's zero-based index and the total number of
 * components.
 */
package janus.format.endf.data.energydistrib;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;
import janus.data.Function;
import janus.format.endf.data.ENDF_Tabulated1;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EnergyDistributionComposant extends DataNode
{
	public static final long	serialVersionUID	= 5350643909130537284L;
	
	private FractionnalProbability fractionnalProbability;
	private PartialEnergyDistribution partialDistribution;

	/**
	 * Constructor for EnergyDistributionComposant.
	 */
	public EnergyDistributionComposant(int componentIndex, int componentTotal, PartialEnergyDistribution partial, FractionnalProbability fractProba)
	{
		super(new Id(componentIndex, componentTotal));
		fractionnalProbability = fractProba;
		partialDistribution = partial;
		addData(fractProba);
		addData(partial);
	}

	/**
	 * Returns the distributionFunction.
	 */
	public Function getDistributionFunction()
	{
		// Returns the partial distribution's function itself, which the total distribution then
		// extends and sums.
		return partialDistribution.getDistribution();
	}
	
	/**
	 * Returns the fractionnalProbability.
	 */
	public FractionnalProbability getFractionnalProbability()
	{
		return fractionnalProbability;
	}

	/**
	 * Returns the yield function (as a ENDF_Tabulated1) which gives the value of the fractionnal probability.
	 */
	public ENDF_Tabulated1 getYieldTabulated1()
	{
		// Returns the ENDF_Tabulated1 held by the fractional probability, whose x range bounds the
		// combined E range.
		return fractionnalProbability.getFractionnalProbability();
	}


	public static class Id extends DataNodeId
	{
		public static final long	serialVersionUID	= 5350643909130537284L;
		
		/**
		 * componentIndex is zero-based, while toString and code show it plus one.
		 */
		private int componentIndex, componentTotal;

		/**
		 * Constructor for Id.
		 */
		public Id(int componentIndex, int componentTotal)
		{
			super();
			this.componentIndex = componentIndex;
			this.componentTotal = componentTotal;
		}
		
		public boolean equals(Object o)
		{
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			final Id oId = (Id) o;
			// Two ids are equal only when both the index and the total match.
			if(componentIndex != oId.componentIndex) return false;
			if(componentTotal != oId.componentTotal) return false;
			return true;
		}
		
		/**
		 * Overrided from DataId.
		 */
		public String toString()
		{
			return new StringBuffer().append("component #").append(componentIndex+1).append("/").append(componentTotal).toString();
		}

		/**
		 * Overrided from DataId.
		 */
		public String code()
		{
			// Example: index 0 of 3 gives "comp1/3", and decode turns that back into Id(0, 3).
			return new StringBuffer().append("comp").append(componentIndex+1).append("/").append(componentTotal).toString();
		}
		
		/**
		 * Overrided from DataId.
		 */
		public static DataId decode(String str)
		{
			// Matches the whole string, ignoring case, so "COMP2/5" yields Id(1, 5). A string that
			// does not match gives null, and digit runs too long for an int make parseInt throw
			// NumberFormatException.
			Pattern pat = Pattern.compile("comp(\\d+)/(\\d+)", Pattern.CASE_INSENSITIVE);
			Matcher mat = pat.matcher(str);
			if(mat.matches())
			{
				int iComp = Integer.parseInt(mat.group(1));
				int nbComp = Integer.parseInt(mat.group(2));
				return new Id(iComp-1, nbComp);
			}
			else return null;
		}
	}

}
