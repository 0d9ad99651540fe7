/*
 * Abstract base for one component's energy distribution as a function of incident energy E and
 * outgoing energy E', both in eV, with values in 1/eV. A subclass passes its Function to the
 * constructor and supplies a representation name. That name is appended to the data-pane list
 * after the inherited elements. Plots and tables delegate to the stored function, with E'
 * preferred as the x variable.
 */
package janus.format.endf.data.energydistrib;

import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Energy distribution of one component, as a function of the incident energy E and the outgoing energy E'.
 */
public abstract class PartialEnergyDistribution extends DataFunctionStored implements PlotProducer, TableProducer
{
	public static final long	serialVersionUID	= 5350643909130537284L;
	
	/**
	 * Constructor for PartialEnergyDistribution.
	 */
	public PartialEnergyDistribution(Function newDistribution)
	{
		super(new Id(),
			new VariableDimension[] {
				new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				new VariableDimension(Variable.E_PRIME, NuclearUnit.ELECTRONVOLT)
			},
			NuclearUnit.ELECTRONVOLT.pow(-1)
		);
		// The given function becomes the inherited function field; getDistribution returns it, and
		// the total distribution wraps that same object.
		function = newDistribution;
	}
	
	/**
	 * Adds the representation name to the data pane elements.
	 */
	public List getDataPaneElements()
	{
		// Copies the inherited elements into a new list so that adding the representation line
		// leaves the list returned by the superclass untouched.
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", getRepresentationName()));
		return result;
	}
	
	/**
	 * Returns the name of the used representation of the distribution (Maxwell, Watt, ...)
	 */
	public abstract String getRepresentationName();

	/**
	 * Returns a Function representing the distribution.
	 */
	public Function getDistribution()
	{
		// Returns the stored function without copying it.
		return function;
	}

	/**
	 * Overrided from PlotProducer.
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams)
	{
		// Draws the function in this object's eV dimensions and 1/eV unit.
		return getDistribution().getPlot(
			plotterParams, dataParams,
			getXDimensions(), getYUnit()
		);
	}
	public PlotType getPlotTypeNeeded()
	{
		// Uses the dimension key "energyDistributionPartial", with a log x axis, a linear y axis
		// and E' as the preferred x variable.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyDistributionPartial", yUnit));
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LIN_SCALE);
		return result;
	}
	/**
	 * Overrided from TableProducer.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return getDistribution().getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
	{
		// Uses the same key as the plot, so tables and plots label the values alike.
		return getDistribution().getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyDistributionPartial", yUnit));
	}
	public TableType getTableTypeNeeded()
	{
		// Both variables appear in the table, with E' preferred as the x column.
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.E_PRIME);
		result.setTitle("Energy distributions");
		return result;
	}
	/**
	 * Subclass constructors pass new Id() rather than this instance, which works because equals
	 * treats every Id as equal.
	 */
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
			Id oId = (Id) o;
			
			// Any Id is equal to any other.
			return true;
		}
		
		/**
		 * Overrided from DataId.
		 */
		public String toString()
		{
			return "Energy distribution";
		}

		/**
		 * Overrided from DataId.
		 */
		public String code()
		{
			return "de";
		}
		
		/**
		 * Overrided from DataId.
		 */
		public static DataId decode(String str)
		{
			// Only an exact match of "de" decodes, and anything else gives null.
			return "de".equals(str) ? PartialEnergyDistribution.ID : null;
		}
	}

}
