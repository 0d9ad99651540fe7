/*
 * Exposes a BOXER table's vector as a group-averaged cross section in barns over energy in eV,
 * available both as a plot and as a table. On first use it builds a histogram function from the
 * energy group bounds, found in the general-information datablock, together with the table's
 * vector, and then caches it. Plotting, tabling and getFunction all go through that one cached
 * histogram.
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

public class BOXER_CrossSection extends DataFunctionVirtual implements PlotProducer, TableProducer {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * A data averaged cross section identifier.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		// ====================  Constructors ====================

		private Id() {
		}
		
		/**
		 * The class itself creates only the single ID instance, and this check treats any two Id
		 * objects as equal.
		 */
		public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (! (o instanceof Id)) {
			return false;
		}
		Id oId = (Id) o;
		return true;
		}
		
		/** 
		 * Get a <code>String</code> representation for this identifier.
		 * String can be partially formatted with HTML tags.
		 * @return <code>String</code> representation.
		 */
		public String toString() {
			return "Averaged cross section";
		}
		
		public String code() {
			return "boxer_avg_xs";
		}
		
		public static DataId decode(String text) {
			// Only the exact code text maps back to the shared ID. Any other string, or null,
			// returns null.
			return "boxer_avg_xs".equals(text) ? ID : null;
		}

	} // Id

	/**
	 * Unique identifier for this data field.
	 */
	public static final Id ID = new Id();

	// ========== Members ========== //

	private BOXER_Table boxerTable;

	/**
	 * Transient, so after deserialization the histogram is rebuilt on the next call.
	 */
	private transient HistogramFunction lazyHistogramFunction;

	// ========== Constructor ========== //

	public BOXER_CrossSection(BOXER_Table boxerTable) {
		super(ID, new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT), NuclearUnit.BARN);
		this.boxerTable = boxerTable;
	}

	// ========== PlotProducer Methods ========== //

	public HistogramFunction getHistogramFunction() throws MissingOperandException {
		if (lazyHistogramFunction == null) {
			// A failed lookup raises MissingOperandException. It also reaches callers of methods
			// that declare no exception, such as getDataXValues, so it must be an unchecked
			// exception.
			BOXER_EnergyGroups groupsData = BOXER_EnergyGroups.getEnergyGroups(getOriginConnection(), getOriginRefs());
			double [] bounds = groupsData.getEnergyGroupsBounds();
			// The y values come from this cross-section table's vector, while the bounds come from
			// the separate groups table.
			lazyHistogramFunction = new HistogramFunction(Variable.E, bounds, boxerTable.getVector());
		}
		return lazyHistogramFunction;
	}

	public Function getFunction() throws MissingOperandException {
		return getHistogramFunction();
	}

	public PlotType getPlotTypeNeeded() throws PlottingException {
		PlotType result = new PlotType(getFunction().getVariables(), BOXER_PhysDimensionFactory.get("section", yUnit));
		result.setTitle("Cross sections");
		// Both axes default to log scale, and square-root mode is allowed as well.
		result.setSqrtModeAllowed(true);
		result.setXScaleType(ScaleType.LOG_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() throws PlottingException {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) throws PlottingException {
		return getHistogramFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	// ========== TableProducer Methods ========== //

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(Variable.E, false);
		result.setTitle("Averaged sections");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return getHistogramFunction().getDataXValues(tablerParams, dataParams, xDimensions);
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		// The table's y dimension is built the same way as the plot's, from the "section"
		// dimension and this function's y unit.
		return getHistogramFunction().getTable(tablerParams, dataParams, xDimensions, BOXER_PhysDimensionFactory.get("section", yUnit));
	}
	
}
