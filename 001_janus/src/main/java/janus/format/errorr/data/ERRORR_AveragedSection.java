/*
 * Holds group-averaged cross sections from an ERRORR LIST record as a function of energy in
 * electronvolts with values in barns, and exposes them for plotting and tabling. The values alone
 * carry no energy axis, so the first call that needs the function looks up the energy group bounds
 * stored under reaction 451 of the same origin, builds a histogram from bounds and values, and
 * keeps it; the plot and table methods all delegate to that histogram.
 */
package janus.format.errorr.data;

import janus.connection.JanisConnectionException;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.endf.records.ENDF_LIST;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProducer;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingException;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

public class ERRORR_AveragedSection extends DataFunctionVirtual implements PlotProducer, TableProducer
{

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Identifier type with a private constructor, so ID is its only instance; equals treats any
	 * two Id objects as equal, and decode maps the code string back to ID or returns null for any
	 * other text.
	 */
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
			
			return true;
		}

		public String toString()
		{
			return "ERRORR Averaged section";
		}

		public String code()
		{
			return "errorr_avg_xs";
		}
		
		public static DataId decode(String str)
		{
			return "errorr_avg_xs".equals(str) ? ERRORR_AveragedSection.ID : null; 
		}
	}

	public static final Id ID = new Id();

	private double[] averagedSection;
		
	/**
	 * Transient, so after deserialization it is null again and is rebuilt from the origin
	 * connection on next use.
	 */
	private transient HistogramFunction lazyHistogramFunction;

	public ERRORR_AveragedSection(ENDF_LIST list)
	{
		super(ID,
			new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
			NuclearUnit.BARN);
		// Only the list values, converted to doubles, are kept; the list's C1, C2, L1, L2 and N2
		// header fields are not stored.
		this.averagedSection = list.getData();
	}

	public double[] getAveragedSection()
	{
		return averagedSection;
	}

	public HistogramFunction getHistogramFunction() throws MissingOperandException
	{
		if (lazyHistogramFunction == null)
		{
			ERRORR_GroupsData groupsData;
			try
			{
				// Starts from this data's own origin references and redirects them to the groups
				// leaf of reaction 451, so the bounds come from the same source as these values.
				AbsoluteRefs groupsRefs = new AbsoluteRefs(getOriginRefs());
				groupsRefs.setDatablockId(new ReactionId(451));
				groupsRefs.setDataIds(new DataId[] {ERRORR_GroupsData.ID});
				// The node found there must be an ERRORR_GroupsData, or the cast fails with a
				// ClassCastException.
				groupsData = (ERRORR_GroupsData) getOriginConnection().getJanisNode(groupsRefs);
			}
			catch (JanisConnectionException e)
			{
				// A failed lookup becomes a MissingOperandException and leaves the cache empty, so
				// the next call tries again.
				throw new MissingOperandException("Cannot retrieve energy groups bounds", e);
			}
			double[] bounds = groupsData.getEnergyGroupsBounds();
			
			lazyHistogramFunction = new HistogramFunction(
				Variable.E,
				bounds, averagedSection);
		}
		return lazyHistogramFunction;
	}
	
	public Function getFunction() throws MissingOperandException
	{
		return getHistogramFunction();
	}

	/**
	 * @see janus.view.plot.PlotProducer#getPlotTypeNeeded()
	 */
	public PlotType getPlotTypeNeeded() throws PlottingException
	{
		// The y dimension comes from the factory under the key section with this object's y unit;
		// both axes are set to logarithmic scale.
		PlotType result = new PlotType(getFunction()
			.getVariables(), ERRORR_PhysDimensionFactory.get(
			"section", yUnit));
		result.setTitle("Cross sections");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}
	
	/*
	 * @see janus.view.plot.PlotProducer#getDefaultPlotProperty
	 */
	public PlotProperty getDefaultPlotProperty() throws PlottingException
	{
		return new ContinuousPlotProperty();
	}
	
	/*
	 * @see janus.view.plot.PlotProducer#getPlot
	 */
	public Plot getPlot(PlottingPlotterParameters plotterParams,
						PlottingDataParameters dataParams)
					throws PlottingException
	{
		return getHistogramFunction().getPlot(
			plotterParams,
			dataParams,
			getXDimensions(),
			getYUnit());
	}


	/*
	 * @see janus.view.table.TableProducer#getTableTypeNeeded()
	 */
	public TableType getTableTypeNeeded()
	{
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Averaged sections");
		return result;
	}
	
	/*
	 * @see janus.view.table.TableProducer#getDataXValues
	 */
	public AbstractValue[] getDataXValues(
		TablingTablerParameters tablerParams,
		TablingDataParameters dataParams)
	{
		return getHistogramFunction().getDataXValues(
			tablerParams,
			dataParams,
			xDimensions);
	}


	/*
	 * @see janus.view.table.TableProducer#getTable
	 */
	public Table getTable(
		TablingTablerParameters tablerParams,
		TablingDataParameters dataParams)
		throws TablingException
	{
		return getHistogramFunction().getTable(
			tablerParams,
			dataParams,
			xDimensions,
			ERRORR_PhysDimensionFactory.get("section", yUnit));
	}

}
