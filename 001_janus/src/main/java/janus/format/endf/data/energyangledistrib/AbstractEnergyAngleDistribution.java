/*
 * Base for the MF6 product distributions. It fixes their shared id, their frame and the product's
 * mass number, and derives the y unit from the variables the subclass declares. Subclasses pass
 * dimensions built by buildXDimensions to the constructor, and the inherited stored function does
 * the actual plotting and tabling. This class only picks the x variable, the scales and the
 * titles, and forwards the inherited function, dimensions and unit.
 */
package janus.format.endf.data.energyangledistrib;

import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.format.endf.data.ENDF_PhysDimensionFactory;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
import janus.math.units.Unit;
import janus.view.plot.ContinuousPlotProperty;
import janus.view.plot.Plot;
import janus.view.plot.PlotProperty;
import janus.view.plot.PlotType;
import janus.view.plot.PlottingDataParameters;
import janus.view.plot.PlottingPlotterParameters;
import janus.view.plot.ScaleType;
import janus.view.table.Table;
import janus.view.table.TableType;
import janus.view.table.TablingDataParameters;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

/**
 * The distribution of a product of an ENDF MF6 subsection, in one of the representations LAW=0 to
 * 7, in the frame LCT (1 laboratory, 2 center of mass). Every representation has the same id, so
 * a product holds one. The values are per steradian, and per eV when the outgoing energy E' is a
 * variable. The representations having a function are shown (plots and tables) by the methods
 * below, when they are PlotProducer and TableProducer.
 */
public abstract class AbstractEnergyAngleDistribution extends DataFunctionStored {
	public static final long serialVersionUID = 5350643909130537284L;

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			// Any Id equals any other, matching the single shared ID instance.
			return o instanceof Id;
		}

		public String toString() {
			return "Energy-angle distribution";
		}

		public String code() {
			return "dade";
		}

		public static DataId decode(String str) {
			// Returns the shared instance, so a decoded id is the same object as ID.
			return "dade".equals(str) ? ID : null;
		}
	}

	public static final Id ID = new Id();

	/** Frame: 1 laboratory, 2 center of mass */
	protected final int LCT;
	/** Mass number of the product */
	protected final int A;

	protected AbstractEnergyAngleDistribution(VariableDimension[] xDimensions, int LCT, int A) {
		// getYUnit is static because it runs inside the super call, before any field of this
		// object is set.
		super(ID, xDimensions, getYUnit(xDimensions));
		this.LCT = LCT;
		this.A = A;
	}

	private static Unit getYUnit(VariableDimension[] xDimensions) {
		Unit result = SIUnit.STERADIAN.invert();
		if (VariableDimension.getUnit(xDimensions, Variable.E_PRIME) != null)
			result = NuclearUnit.ELECTRONVOLT.invert().multiply(result);
		return result;
	}

	/**
	 * Dimensions of the incident energy E (eV) then of the other variables given, E' in eV and the
	 * cosine mu dimensionless.
	 */
	protected static VariableDimension[] buildXDimensions(Variable[] variables) {
		VariableDimension[] result = new VariableDimension[variables.length];
		for (int i = 0; i < variables.length; i++)
			result[i] = new VariableDimension(variables[i], Variable.MU.equals(variables[i]) ? Unit.DIMENSIONLESS : NuclearUnit.ELECTRONVOLT);
		return result;
	}

	public int getLCT() {
		return LCT;
	}

	public int getA() {
		return A;
	}

	/**
	 * Number of variables of the distribution (0 when it has no function).
	 */
	public abstract int getNbVariables();

	/**
	 * Name of the representation (Legendre, Kalbach-Mann...).
	 */
	public abstract String getRepresentationName();

	//////////////////////////////////////////////////////////////////
	//! Plots and tables of the representations having a function
	//////////////////////////////////////////////////////////////////

	/**
	 * E' on the x axis when it is a variable, else mu.
	 */
	private Variable getPreferedXVariable() {
		// Uses the same E' test as getYUnit, so a distribution given per eV is plotted against E'.
		return VariableDimension.getUnit(xDimensions, Variable.E_PRIME) != null ? Variable.E_PRIME : Variable.MU;
	}

	public PlotType getPlotTypeNeeded() {
		// The plot variables come from the inherited function, not from xDimensions.
		PlotType result = new PlotType(function.getVariables(), ENDF_PhysDimensionFactory.get("energyAngleDistribution", yUnit));
		result.setPreferedXVariable(getPreferedXVariable());
		result.setTitle("Energy-angle distributions (" + getRepresentationName() + ")");
		result.setSqrtModeAllowed(false);
		// The x axis is logarithmic for E' and linear for the cosine; the y axis is always
		// logarithmic.
		result.setXScaleType(Variable.E_PRIME.equals(getPreferedXVariable()) ? ScaleType.LOG_SCALE : ScaleType.LIN_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(getPreferedXVariable());
		result.setTitle("Energy-angle distributions (" + getRepresentationName() + ")");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		// The table's y dimension uses the same factory key and unit as the plot type, so plots
		// and tables describe the values alike.
		return function.getTable(tablerParams, dataParams, getXDimensions(), ENDF_PhysDimensionFactory.get("energyAngleDistribution", yUnit));
	}
}
