/*
 * Defines an abstract data function whose values are computed from other data functions, its
 * operands, and which can be plotted and tabulated. At construction the X dimensions of all
 * operands are merged into one list, and the Y unit is taken from the first operand. setOrigin
 * passes the same origin to every operand. getOperandsFunctions gathers the operands' functions,
 * giving null as soon as one is missing. The plot and table methods turn a null function into a
 * PlottingException or TablingException, and otherwise hand this data's X dimensions and Y unit to
 * the computed function.
 */
package janus.data.calculus;

import janus.connection.JanisReadConnection;
import janus.data.ComputableData;
import janus.data.DataFunction;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.db.AbsoluteRefs;
import janus.math.units.AbstractValue;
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

import java.util.ArrayList;
import java.util.List;

/**
 * A DataFunction computed from other DataFunctions, its operands. The operands take the
 * origin of this data, so links among them are resolved from it. The variables are those of
 * all operands, the unit that of the first one unless a subclass changes it.
 */
public abstract class DataFunctionComputed extends DataFunctionVirtual implements
		PlotProducer, TableProducer, ComputableData {

	public final static long serialVersionUID = 5350643909130537284L;

	/** The id of a computed data: its name. */
	public static class Id extends DataLeafId {

		public final static long serialVersionUID = 5350643909130537284L;

		/**
		 * The whole identity of the id: equals, toString and code all derive from it alone.
		 */
		private final String name;

		public Id(String name) {
			this.name = name;
		}

		/**
		 * Equal only to another Id with the same name, so an Id never equals a different
		 * DataLeafId kind carrying the same text.
		 */
		public boolean equals(Object o) {
			return (o instanceof Id) && name.equals(((Id) o).name);
		}

		public String toString() {
			return name;
		}

		/** For example "computed[Production cross section]". */
		public String code() {
			// decode reverses this, so decode(new Id(n).code()) gives an Id equal to the original
			// one.
			return "computed[" + name + "]";
		}

		/**
		 * Gives null rather than throwing for any other form, for example "MT102", so a caller can
		 * try other decoders in turn. "computed[xs x sqrt(E)]" gives the Id "xs x sqrt(E)", since
		 * the prefix and the final bracket are stripped.
		 */
		public static DataId decode(String value) {
			if (value.startsWith("computed[") && value.endsWith("]")) {
				return new Id(value.substring("computed[".length(), value.length() - 1));
			}
			return null;
		}
	}

	/**
	 * Shared with subclasses, which combine the operands' functions; setOrigin keeps their origin
	 * in step with this data.
	 */
	protected final DataFunction[] operands;

	protected DataFunctionComputed(DataLeafId id, DataFunction[] operands) {
		// operands[0] must exist: an empty array throws ArrayIndexOutOfBoundsException here. The
		// merged dimensions are computed before the field is set, since the super call has to come
		// first.
		super(id, mergeXDimensions(operands), operands[0].getYUnit());
		this.operands = operands;
	}

	/**
	 * The operands get the same origin.
	 */
	public void setOrigin(JanisReadConnection rc, AbsoluteRefs originRefs) {
		super.setOrigin(rc, originRefs);
		// Without this, operands referring to each other by relative refs would have nothing to
		// resolve them against.
		for (int i = 0; i < operands.length; i++) {
			operands[i].setOrigin(rc, originRefs);
		}
	}

	/**
	 * @return the functions of the operands, or null when one of them gives none
	 */
	protected Function[] getOperandsFunctions() throws MissingOperandException {
		Function[] result = new Function[operands.length];
		// Stops at the first operand without a function, so getFunction is not called on the later
		// operands.
		for (int i = 0; i < operands.length; i++) {
			result[i] = operands[i].getFunction();
			if (result[i] == null) {
				return null;
			}
		}
		return result;
	}

	/**
	 * The variables of all operands, in order of appearance, each with the unit it first has.
	 */
	private static VariableDimension[] mergeXDimensions(DataFunction[] operands) {
		// variables holds the variables already taken, compared with equals, so a variable met
		// again in a later operand is skipped together with its unit. Operands with (E in eV) and
		// (E in MeV, T) give (E in eV, T).
		List result = new ArrayList();
		List variables = new ArrayList();
		for (int i = 0; i < operands.length; i++) {
			VariableDimension[] dims = operands[i].getXDimensions();
			for (int j = 0; j < dims.length; j++) {
				if (!variables.contains(dims[j].getVariable())) {
					variables.add(dims[j].getVariable());
					result.add(dims[j]);
				}
			}
		}
		return (VariableDimension[]) result.toArray(new VariableDimension[result.size()]);
	}

	// -----------------------------------------------------------------------
	// Plot and table.
	// -----------------------------------------------------------------------

	public PlotType getPlotTypeNeeded() throws PlottingException {
		// getFunction may raise MissingOperandException; the catch below rewraps it as a
		// PlottingException, the only checked failure this method declares.
		try {
			if (getFunction() == null) {
				throw new PlottingException("Can't compute " + this);
			}
			Variable[] variables = getFunction().getVariables();
			PlotType result = new PlotType(variables, new PhysDimension(toString(), yUnit));
			result.setTitle("Computed");
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			// The last of the function's variables becomes the preferred X axis, for example T
			// when they are (E, T).
			result.setPreferedXVariable(variables[variables.length - 1]);
			// Square-root mode is offered only when E is the single variable.
			if (variables.length == 1 && variables[0].equals(Variable.E)) {
				result.setSqrtModeAllowed(true);
			}
			return result;
		} catch (MissingOperandException e) {
			throw new PlottingException(e);
		}
	}

	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	public Plot getPlot(PlottingPlotterParameters plotterParams, PlottingDataParameters dataParams) {
		// The X dimensions and Y unit passed in are this data's, so the curve is expressed in the
		// merged units.
		return getFunction().getPlot(plotterParams, dataParams, getXDimensions(), getYUnit());
	}

	public TableType getTableTypeNeeded() throws TablingException {
		if (getFunction() == null) {
			throw new TablingException("Can't compute " + this);
		}
		TableType result = new TableType(getFunction().getVariables(), false);
		result.setTitle("Computed");
		return result;
	}

	public AbstractValue[] getDataXValues(TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return getFunction().getDataXValues(tablerParams, dataParams, getXDimensions());
	}

	public Table getTable(TablingTablerParameters tablerParams, TablingDataParameters dataParams)
			throws TablingException {
		// The Y column is named after this data's toString, in its Y unit.
		return getFunction().getTable(tablerParams, dataParams, getXDimensions(),
				new PhysDimension(toString(), getYUnit()));
	}

}
