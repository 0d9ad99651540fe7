/*
 * Stands in for an energy-angle distribution that carries only the LCT and A values it was given:
 * it declares an empty dimension array and reports zero variables.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.VariableDimension;

public class UnknownDistribution extends AbstractEnergyAngleDistribution
{
	public static final long	serialVersionUID	= 5350643909130537284L;
	
	/**
	 * Constructor for UnknownDistribution.
	 */
	public UnknownDistribution(int LCT, int A)
	{
		super(new VariableDimension[0], LCT, A);
	}
	
	/**
	 * Overrided from DataFunctionStored.
	 */
	public int getNbVariables()
	{
		return 0;
	}
	
	/**
	 * Overrided from RepresentationnableData.
	 */
	public String getRepresentationName()
	{
		return "Unknown distribution";
	}
	
}
