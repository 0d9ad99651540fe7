package janus.data.calculus;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisReadConnections;
import janus.data.ComputableData;
import janus.data.DataId;
import janus.data.DataLeafId;
import janus.data.Function;
import janus.data.PhysDimension;
import janus.data.Variable;
import janus.db.AbsoluteRefs;
import janus.gui.module.data.DataPaneText;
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

import org.apache.log4j.Logger;
import org.brametro.tools.TextWrapper;

/**
 * A DataFunction used to store an Equation.
 */
public class DataFunctionEquation extends DataFunctionVirtual implements
		PlotProducer, TableProducer, ComputableData {

	public final static long serialVersionUID = 5350643909130537284L;

	private static final Logger logger = Logger
			.getLogger(DataFunctionEquation.class);

	/** The connections used to resolve the equation; not serialized. */
	private transient JanisReadConnections rConnections = null;

	/** The stored equation. */
	private Equation equation;

	// -----------------------------------------------------------------------
	// 1. Constructors
	// -----------------------------------------------------------------------

	/** Constructor */
	public DataFunctionEquation(Equation equation) {
		// The id is built from the equation's name before the field is set, so the equation must
		// be non-null. Two instances built from equations with the same name get equal ids.
		super(new Id(equation.getName()), equation.getXDimensions(), equation
				.getYUnit());
		this.equation = equation;
	}

	// -----------------------------------------------------------------------
	// 2. Description of the data.
	// -----------------------------------------------------------------------

	/** Returns the content of this DataFunction. */
	public List getDataPaneElements() {
		List result = new ArrayList();
		// rConnections is transient. After deserialization it stays null until setOrigin is called
		// again.
		EquationStringRepresentationVisitor stringRepresentationVisitor = new EquationStringRepresentationVisitor(
				rConnections, getOriginRefs());
		try {
			equation.getRootNode().acceptPostfix(stringRepresentationVisitor);
			String text = stringRepresentationVisitor.getResult();
			// The wrapped pieces are joined with a newline between them and none after the last
			// one.
			String[] wrapped = TextWrapper.wrapString(text, 50);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < wrapped.length; i++) {
				sb.append(wrapped[i]);
				sb.append(i < wrapped.length - 1 ? "\n" : "");
			}
			// If the visitor fails, the error is only logged and an empty list is returned.
			result.add(new DataPaneText("Equation", sb.toString()));
		} catch (EquationCompiler.NodeVisitorException e) {
			logger.error("Can't build String representation of equation", e);
		}
		return result;
	}

	/** Reimplemented because we want to receive a connection. */
	public void setOrigin(JanisReadConnections rConnections, AbsoluteRefs refs) {
		// The parent receives a null connection. This class keeps the connection in its own field,
		// which is the one both visitors are given.
		super.setOrigin(null, refs);
		this.rConnections = rConnections;
	}

	/**
	 * Generate the <i>Function</i> without using getData() or getDataPane()
	 * methods
	 * 
	 * @return The <i>Function</i>.
	 */
	public Function getFunction() {
		// State 3 marks a computing error, state 2 a computed function
		if (function == null && state != 3) {
			// Tries to build a function
			EquationResolverFunction resolver = new EquationResolverFunction(
					rConnections, getOriginRefs(), equation.getRangesMethod(),
					equation.getRangesMap(), equation.getOutsideValue());
			try {
				// After a postfix walk the resolver's stack must hold exactly the root result. Any
				// other depth raises a RuntimeException below.
				equation.getRootNode().acceptPostfix(resolver);
			} catch (EquationCompiler.NodeVisitorException e) {
				Throwable nested = e.getNested();
				// The nested cause is reported and state 3 is set. Later calls then return null at
				// once instead of resolving again.
				JanisErrorHandler.catchError(nested);
				setState(3);
				return null;
			}

			if (resolver.getStackSize() != 1) {
				throw new RuntimeException("Stack depth = "
						+ resolver.getStackSize());
			}
			// The single remaining stack entry is the result and is cached, so the equation is
			// resolved at most once.
			function = (Function) resolver.pop();
			setState(2);
		}
		return function;
	}

	// -----------------------------------------------------------------------
	// 3. Extract a plot.
	// -----------------------------------------------------------------------

	/**
	 * The default plot is a continuous function.
	 */
	public PlotProperty getDefaultPlotProperty() {
		return new ContinuousPlotProperty();
	}

	/** Creates the plot. */
	public Plot getPlot(PlottingPlotterParameters plotterParams,
			PlottingDataParameters dataParams) {
		return getFunction().getPlot(plotterParams, dataParams,
				getXDimensions(), getYUnit());
	}

	/** Give the minimum (x, y) variables needed to plot this data. */
	public PlotType getPlotTypeNeeded() throws PlottingException {
		try {
			// State 3: the equation could not be resolved, and there is no function to plot.
			if (getFunction() == null) {
				throw new PlottingException("Can't compute " + this);
			}
			Variable[] variables = getFunction().getVariables();
			PlotType result = new PlotType(variables, new PhysDimension(
					"Computed function", yUnit));
			result.setTitle("Computed");
			// Both axes default to a log scale. The preferred abscissa is the last variable
			// returned by the function.
			result.setXScaleType(ScaleType.LOG_SCALE);
			result.setYScaleType(ScaleType.LOG_SCALE);
			result.setPreferedXVariable(variables[variables.length - 1]);
			// Sqrt mode is offered only when the sole variable is Variable.E.
			if (variables.length == 1 && variables[0].equals(Variable.E)) {
				result.setSqrtModeAllowed(true);
			}
			return result;
		} catch (MissingOperandException e) {
			// Plot callers only see PlottingException, so the missing operand is wrapped.
			throw new PlottingException(e);
		}
	}

	// -----------------------------------------------------------------------
	// 4. Extract a table.
	// -----------------------------------------------------------------------

	/** Give the recommanded table type. */
	public TableType getTableTypeNeeded() throws TablingException {
		if (getFunction() == null) {
			throw new TablingException("Can't compute " + this);
		}
		Variable[] variables = getFunction().getVariables();
		TableType result = new TableType(variables, false);
		result.setTitle("Computed");
		return result;
	}

	/**
	 * Transform a suggestion of abscissae into a better suggestion, any value
	 * can be discared.
	 */
	public AbstractValue[] getDataXValues(
			TablingTablerParameters tablerParams, TablingDataParameters dataParams) {
		return getFunction().getDataXValues(tablerParams, dataParams,
				getXDimensions());
	}

	/** Creates the table. */
	public Table getTable(TablingTablerParameters tablerParams,
			TablingDataParameters dataParams) throws TablingException {
		PhysDimension yDimension = new PhysDimension("Computed", getYUnit());
		return getFunction().getTable(tablerParams, dataParams,
				getXDimensions(), yDimension);
	}

	// **************************************************************************
	// Class Id.
	// **************************************************************************

	public static class Id extends DataLeafId {
		public final static long serialVersionUID = 5350643909130537284L;

		/** The name of the equation. */
		private String name;

		/** Constructor. */
		public Id(String name) {
			this.name = name;
		}

		/** Equality. */
		public boolean equals(Object o) {
			// Only the name is compared, so a null name throws NullPointerException here.
			if (o == this)
				return true;
			else if (!(o instanceof Id))
				return false;
			Id oId = (Id) o;
			if (!name.equals(oId.name))
				return false;
			return true;
		}

		/** String representation. */
		public String toString() {
			return name;
		}

		/** Encodes the name for export. */
		public String code() {
			// For example, the name "drag" gives "equation[drag]", and decode turns it back into
			// the same Id.
			return "equation[" + name + "]";
		}

		/** Try to decode this Id and returns it. */
		public static DataId decode(String value) {
			if (value.startsWith("equation[") && value.endsWith("]")) {
				// Only the final character is dropped, so a name containing "]" still round-trips.
				// Any other prefix or suffix makes decode return null.
				String nameStr = value.substring("equation[".length(), value
						.length() - 1);
				return new Id(nameStr);
			}
			return null;
		}
	}
}
