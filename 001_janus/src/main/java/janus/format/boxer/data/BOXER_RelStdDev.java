/*
 * Exposes the relative standard deviation vector of a BOXER table as a histogram function of
 * energy, which is then plotted and tabulated. The histogram is built once from energy group
 * bounds, fetched through the origin connection, and from the table's vector, and it is cached in
 * a transient field that plot and table calls share. BOXER_RelCovarianceMatrix reaches these nodes
 * through the ID data id.
 */
package janus.format.boxer.data;

import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.HistogramFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionVirtual;
import janus.data.calculus.MissingOperandException;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.Unit;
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

public class BOXER_RelStdDev extends DataFunctionVirtual
	implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	// Id class
	public static class Id extends DataLeafId {
		
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
			//private constructor
		}
	
		/**
		 * Every instance of this Id compares equal, and the private constructor leaves ID as the
		 * only instance.
		 */
		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id)o;
			
			return true;
		}
	
		public String toString() {
			return "Relative standard deviation";
		}
	
		public String code() {
			return "boxer_std_dev";
		}
	
		/**
		 * Only the exact text boxer_std_dev maps back to ID; anything else returns null.
		 */
		public static DataId decode(String str) {
			return "boxer_std_dev".equals(str) ? BOXER_RelStdDev.ID : null;
		}
		
	}
	
	public final static Id ID = new Id();
	
	private BOXER_Table boxerTable;

	// A function which should not be recreated each time
	private transient HistogramFunction lazyHistogramFunction;

	/**
	 * The X variable is energy in eV and the Y values are dimensionless.
	 */
	public BOXER_RelStdDev(BOXER_Table boxerTable) {
		super(
			ID,
			new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
			Unit.DIMENSIONLESS
		);
		
		this.boxerTable = boxerTable;
	}

	/**
	 * One value per energy group, the same vector the covariance map divides by.
	 */
	public double[] getRelStdDev() {
		return boxerTable.getVector();
	}

	public HistogramFunction getHistogramFunction() throws MissingOperandException {
		// Built on first use and reused, and because the field is transient it is rebuilt after
		// deserialization; n+1 bounds pair with n group values.
		if (lazyHistogramFunction == null) {
			BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
			double[] bounds = groupsData.getEnergyGroupsBounds();
	
			lazyHistogramFunction = new HistogramFunction(
					Variable.E,
					bounds,
					boxerTable.getVector());
		}
		return lazyHistogramFunction;
	}
	
	public Function getFunction() throws MissingOperandException {
		return getHistogramFunction();
	}

	// PlotProducer implementation

	public PlotType getPlotTypeNeeded() throws PlottingException {
		// The Y dimension comes from the factory's relstddev entry in this function's Y unit.
		PlotType result = new PlotType(getFunction().getVariables(), BOXER_PhysDimensionFactory.get("relstddev", yUnit));
		result.setTitle("Relative standard deviations");
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		return new ContinuousPlotProperty();
	}
	
	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
		// Delegates to the cached histogram with this function's X dimensions and Y unit.
		return getHistogramFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}	

	// TableProducer implementation

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Relative standard deviations");
		return result;
	}
	
	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		// Uses the same histogram as the plot, so table X values match the group bounds.
		return getHistogramFunction().getDataXValues(tablerParams, dataParams, xDimensions);
	}
	
	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		// Uses the same relstddev dimension as the plot so the column units agree.
		return getHistogramFunction().getTable(tablerParams, dataParams, xDimensions, BOXER_PhysDimensionFactory.get("relstddev", yUnit));
	}

}
