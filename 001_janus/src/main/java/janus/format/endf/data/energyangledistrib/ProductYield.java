/*
 * Wraps one ENDF TAB1 record as a dimensionless yield that depends on the incident energy E in eV,
 * and makes it available for plotting, tabling and constant evaluation. The constructor builds an
 * ENDF_Tabulated1 and stores it both in yieldFunction and in the inherited function field. Every
 * plot, table and constant query then delegates to that tabulated function, passing this object's
 * x dimensions and y unit. All instances share the static ID, whose code string round-trips
 * through Id.decode.
 */
package janus.format.endf.data.energyangledistrib;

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

import org.apache.log4j.Logger;

public class ProductYield extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData
{
	public static final long	serialVersionUID	= 5350643909130537284L;
	
	private static final Logger logger = Logger.getLogger(ProductYield.class);
	
	/**
	 * After construction this is the same object as the inherited function field; keeping the
	 * ENDF_Tabulated1 type gives access to the constant checks and to the tabulated plot and table
	 * calls.
	 */
	private ENDF_Tabulated1 yieldFunction;
	
	/**
	 * Instanciates a С¤ProductYieldТ object from its ENDF description.
	 */
	public ProductYield(ENDF_TAB1 tab1)
	{
		// Declares a single variable, E in eV, with dimensionless values, under the shared static
		// ID.
		super(ID, new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT) }, Unit.DIMENSIONLESS);
		
		yieldFunction = new ENDF_Tabulated1(Variable.E, tab1);
		
		// The inherited field must be set here because getPlotTypeNeeded reads
		// function.getVariables().
		function = yieldFunction;
	}
	
	/**
	 * Overrided from ComputableData.
	 */
	public boolean isSimple()
	{
		// The yield counts as simple exactly when the tabulated values are constant, and
		// getConstantValue then supplies that value.
		return yieldFunction.isConstant();
	}
	
	/**
	 * Overrided from ComputableData.
	 */
	public double getConstantValue()
	{
		return yieldFunction.getConstantValue();
	}
	
	/**
	 * Overrided from PlotProducer.
	 */
	public PlotType getPlotTypeNeeded()
	{
		// The y dimension is looked up under the key "energyAngleYield" in this object's unit, and
		// both axes use a log scale.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyAngleYield", yUnit));
		result.setTitle("Product yields");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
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
		// Passing this object's x dimensions and unit makes the tabulated points draw in eV and
		// dimensionless units.
		return yieldFunction.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public TableType getTableTypeNeeded()
	{
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Product yield");
		return result;
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
	{
		return yieldFunction.getDataXValues(tablerParams, dataParams, getXDimensions());
	}
	
	/**
	 * Overrided from TableProducer.
	 */
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException
	{
		// Uses the same physical-dimension key as getPlotTypeNeeded, so tables and plots label the
		// yield alike.
		return yieldFunction.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyAngleYield", yUnit));
	}
	
	/**
	 * The private constructor means this is the only Id that is ever created, and decode hands it
	 * back.
	 */
	public static final Id	ID	= new Id();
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
			
			// Any Id counts as equal to any other, since all instances represent the same
			// identifier.
			return true;
		}
		
		/**
		 * Overrided from DataId.
		 */
		public String toString()
		{
			return "Product yield";
		}

		/**
		 * Overrided from DataId.
		 */
		public String code()
		{
			return "yield_dade";
		}
		
		/**
		 * Overrided from DataId.
		 */
		public static DataId decode(String str)
		{
			// Accepts only an exact, case-sensitive match of code(); any other string, including
			// null, gives null.
			return "yield_dade".equals(str) ? ProductYield.ID : null;
		}
	}

}
