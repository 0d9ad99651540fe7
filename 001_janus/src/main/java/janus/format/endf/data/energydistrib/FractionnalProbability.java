/*
 * Holds the fractional probability of one energy-distribution component as a dimensionless
 * tabulated function of incident energy E in eV, built from an ENDF TAB1 record. The constructor
 * stores the ENDF_Tabulated1 both in its own field and in the inherited function field. Constant
 * queries, plots and tables all delegate to that field. The total energy distribution reads
 * isConstant and getConstantValue to decide whether the probability becomes a plain coefficient or
 * a function to multiply.
 */
package janus.format.endf.data.energydistrib;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.format.endf.data.ENDF_Tabulated1;
import janus.format.endf.records.ENDF_TAB1;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

/**
 * Fractionnal probability of an energy distribution component, as a function of the incident energy.
 */
public class FractionnalProbability extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData
{
	public static final long	serialVersionUID	= 5350643909130537284L;
	
	/**
	 * This is the same object as the inherited function field after construction.
	 */
	private ENDF_Tabulated1 fractionnalProbability;
	
	/**
	 * Instanciates a С¤FractionnalProbabilityТ object from its ENDF description.
	 */
	public FractionnalProbability(ENDF_TAB1 tab1)
	{
		// Creates a fresh Id each time; equals makes every such Id equal to the static ID.
		super(new Id(), new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) }, Unit.DIMENSIONLESS);

		fractionnalProbability = new ENDF_Tabulated1(Variable.E,tab1);
		function = fractionnalProbability;
	}
	
	/**
	 * Returns whether the fractionnal probability is constant.
	 */
	public boolean isConstant()
	{
		// True when the tabulated values do not vary with E; in that case the caller uses
		// getConstantValue as a single weight.
		return fractionnalProbability.isConstant();
	}
	
	/**
	 * Overrided from ComputableData.
	 */
	public double getConstantValue()
	{
		// The total energy distribution calls this only after isConstant has returned true.
		return fractionnalProbability.getConstantValue();
	}
	
	public ENDF_Tabulated1 getFractionnalProbability()
	{
		// Returns the field itself, so callers read the same tabulated data, including its x
		// range.
		return fractionnalProbability;
	}

	public PlotType getPlotTypeNeeded()
	{
		// The y axis is linear here, unlike the log-scale yield plot, and the dimension key is
		// "energyDistributionFractionnalProbability".
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability",yUnit));
		result.setTitle("Fractionnal probabilities");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}
	
	/**
	 * Overrided from PlotableData.
	 */
	public PlotProperty getDefaultPlotProperty()
	{
		return new ContinuousPlotProperty();
	}

	/**
	 * Overrided from PlotableData.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		return fractionnalProbability.getPlot(
			plotterParams, dataParams,
			getXDimensions(), getYUnit()
		);
	}
	/**
	 * Overrided from TableProducer.
	 */
	public TableType getTableTypeNeeded()
	{
		// Tabulates against E alone, since E is the only variable.
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Fractionnal probabilities");
		return result;
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return fractionnalProbability.getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
	{
		// Uses the same dimension key as the plot, so tables and plots label the values alike.
		return fractionnalProbability.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyDistributionFractionnalProbability", yUnit));
	}

	public static final Id ID = new Id();
	public static class Id extends DataLeafId
	{
		public static final long	serialVersionUID	= 5350643909130537284L;
		
		private Id()
		{
			super();
		}
		
		public boolean equals(Object o)
		{
			if (o == this)
			{
				return true;
			}
			if (!(o instanceof Id))
			{
				return false;
			}
			
			// Any Id is equal to any other.
			return true;
		}
		
		/**
		 * Overrided from DataId.
		 */
		public String toString()
		{
			return "Fractionnal probability";
		}

		/**
		 * Overrided from DataId.
		 */
		public String code()
		{
			return "fp_de";
		}
		
		/**
		 * Overrided from DataId.
		 */
		public static DataId decode(String str)
		{
			// Only an exact, case-sensitive match of "fp_de" decodes, and anything else gives
			// null.
			return "fp_de".equals(str) ? FractionnalProbability.ID : null;
		}
	}

}
