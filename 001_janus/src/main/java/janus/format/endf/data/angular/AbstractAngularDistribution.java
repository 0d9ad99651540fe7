/*
 * Base of the MF4 angular distributions: wraps a function of E (eV) and MU (dimensionless) whose
 * values are per steradian, and shows it in the data pane, as plots and as tables. Subclasses give
 * the constructor a frame and a built function, and name their representation. Every plot and
 * table call is delegated to the stored function with this data's dimensions.
 */
package janus.format.endf.data.angular;

import janus.data.ComputableData;
import janus.data.DataFunctionStored;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.gui.module.data.DataPaneText;
import janus.math.units.AbstractValue;
import janus.math.units.NuclearUnit;
import janus.math.units.SIUnit;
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

import java.util.ArrayList;
import java.util.List;

/**
 * Angular distribution f(E, mu) of the secondary particles of a reaction (ENDF MF4), a function of
 * the incident energy E and of the cosine mu of the scattering angle, in the frame LCT (1
 * laboratory, 2 center of mass). For each E it integrates to 1 over mu. The representations are
 * isotropic (LI=1), Legendre coefficients (LTT=1), tabulated (LTT=2) or both, over two ranges of E
 * (LTT=3). Every representation has the same id, so a reaction holds one.
 */
public abstract class AbstractAngularDistribution extends DataFunctionStored implements PlotProducer, TableProducer, ComputableData {
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Holds no state and equals any Id, so all representations share one key.
	 */
	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		private Id() {
		}

		public boolean equals(Object o) {
			if (o == this)
				return true;
			return o instanceof Id;
		}

		public String toString() {
			return "Angular distribution";
		}

		public String code() {
			return "da";
		}

		/**
		 * Only "da" decodes, to the shared ID; the photon distributions "da(...)" are not read here.
		 */
		public static DataId decode(String str) {
			return "da".equals(str) ? ID : null;
		}
	}

	/**
	 * The id given to every distribution by the constructor.
	 */
	public static final Id ID = new Id();

	/** Frame: 1 laboratory, 2 center of mass */
	protected final int LCT;

	protected AbstractAngularDistribution(int LCT, Function distribution) {
		super(ID, new VariableDimension[] { new VariableDimension(Variable.E, NuclearUnit.ELECTRONVOLT),
				new VariableDimension(Variable.MU, Unit.DIMENSIONLESS) }, SIUnit.STERADIAN.invert());
		this.LCT = LCT;
		// The inherited function field is set here, and every plot and table method reads it.
		function = distribution;
	}

	/**
	 * Name of the representation (Isotropic, Legendre...).
	 */
	public abstract String getRepresentationName();

	public List getDataPaneElements() {
		// The superclass elements are copied, then the representation and the frame are added.
		List result = new ArrayList(super.getDataPaneElements());
		result.add(new DataPaneText("Representation :", getRepresentationName()));
		result.add(new DataPaneText("Frame :", getFrameName(LCT)));
		return result;
	}

	/**
	 * "Laboratory" for LCT=1, "Center of mass" for LCT=2.
	 */
	static String getFrameName(int LCT) {
		// Package visible so TransformationMatrix shows its frame the same way; values other than
		// 1 and 2 show as unknown and raise no error.
		switch (LCT) {
		case 1:
			return "Laboratory";
		case 2:
			return "Center of mass";
		default:
			return "Unknown (LCT=" + LCT + ")";
		}
	}

	private PhysDimension getYDimension() {
		// Built on each call from the inherited yUnit.
		return new PhysDimension("Angular distribution", yUnit);
	}

	/**
	 * mu on the x axis, linear; the values on a log scale.
	 */
	public PlotType getPlotTypeNeeded() {
		// The axes come from the stored function's variables, with mu preferred on x.
		PlotType result = new PlotType(function.getVariables(), getYDimension());
		result.setPreferedXVariable(Variable.MU);
		result.setTitle("Angular distributions");
		result.setSqrtModeAllowed(false);
		result.setXScaleType(ScaleType.LIN_SCALE);
		result.setYScaleType(ScaleType.LOG_SCALE);
		return result;
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// The plot takes the y unit, while getTable takes the full y dimension from getYDimension.
		return function.getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() {
		TableType result = new TableType(function.getVariables(), false);
		result.setPreferedXVariable(Variable.MU);
		result.setTitle("Angular distributions");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return function.getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams) throws TablingException {
		return function.getTable(tablerParams, dataParams, getXDimensions(), getYDimension());
	}
}
