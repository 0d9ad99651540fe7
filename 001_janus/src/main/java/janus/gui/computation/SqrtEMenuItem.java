/*
 * Computation "x sqrt(E)". For each candidate that is a data function of the single variable E,
 * and not itself such a result, it builds a DataFunctionSqrtE as a sibling of the data. The
 * sibling is added to the writable connections and to the selection tree unless it is already
 * present. DataFunctionSqrtE computes lazily, as the product of its operand's function and
 * SqrtFunction on E. SqrtFunction gives the square root with its range, y range and closed-form
 * integral.
 */
package janus.gui.computation;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisWritableConnectionsPool;
import janus.data.DataFunction;
import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.SingleVarFunction;
import janus.data.Variable;
import janus.data.VariableDimension;
import janus.data.calculus.DataFunctionComputed;
import janus.data.calculus.MissingOperandException;
import janus.data.calculus.ProductFunction;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.gui.module.mframe.RendererToolsContext;
import janus.math.DoubleRange;

import java.util.Iterator;
import java.util.List;

/**
 * "x sqrt(E)": adds, next to each data function of the incident energy alone, the same function
 * multiplied by sqrt(E) (named "&lt;data&gt; x sqrt(E)"). As in the sqrt mode of the plots, the unit
 * is kept.
 */
public class SqrtEMenuItem extends AbstractComputationMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Appended to the data's name to name the result; the result's id is built from that name.
	 */
	static final String SUFFIX = " x sqrt(E)";

	protected int apply(RendererToolsContext context, List candidates) throws JanisConnectionException
	{
		JanisWritableConnectionsPool rwConnections = context.getRwConnections();
		int result = 0;
		for (Iterator it = candidates.iterator(); it.hasNext();) {
			AbsoluteRefs dataRefs = (AbsoluteRefs) it.next();
			JanisNode node = rwConnections.getJanisNode(dataRefs);
			// Results of this item are skipped, so rerunning it never multiplies by sqrt(E) twice.
			if (!(node instanceof DataFunction) || (node instanceof DataFunctionSqrtE))
				continue;
			DataFunction data = (DataFunction) node;
			VariableDimension[] xDimensions = data.getXDimensions();
			// Only functions of one x dimension, and that dimension E, qualify; an (E, angle)
			// function is skipped.
			if ((xDimensions.length != 1) || !Variable.E.equals(xDimensions[0].getVariable()))
				continue;
			// The result goes next to the data, and computes from the data node itself.
			DataFunctionSqrtE sqrtE = new DataFunctionSqrtE(data.toString() + SUFFIX, data);
			// Sibling of the data: same parent, id of the new node.
			AbsoluteRefs resultRefs = new AbsoluteRefs(dataRefs.getParentAbsoluteRefs(), sqrtE.getId());
			// The id comes from the name, so a second run finds the same refs and adds nothing.
			if (rwConnections.isJanisNodePresent(resultRefs))
				continue;
			// Registered in the connections first, then shown in the renderer's tree.
			rwConnections.addAndExploreJanisNode(resultRefs, sqrtE);
			context.getSelectionComponent().addAndExploreRefs(resultRefs);
			result++;
		}
		return result;
	}

	/**
	 * A data function times sqrt(E).
	 */
	static class DataFunctionSqrtE extends DataFunctionComputed
	{
		public static final long serialVersionUID = 5350643909130537284L;

		DataFunctionSqrtE(String name, DataFunction operand)
		{
			super(new DataFunctionComputed.Id(name), new DataFunction[] { operand });
		}

		public Function getFunction() throws MissingOperandException
		{
			// Built on first call and kept in the inherited field; later calls return it directly.
			if (function == null) {
				Function[] operandsFunctions = getOperandsFunctions();
				// State 3 marks a computing error, state 2 a computed function
				if (operandsFunctions == null) {
					// No operand functions, so the node is marked as failed and null is returned.
					setState(3);
					return null;
				}
				function = new ProductFunction(
					new Function[] { operandsFunctions[0], new SqrtFunction(Variable.E) }, 1.0);
				setState(2);
			}
			return function;
		}
	}

	/**
	 * y = sqrt(x), defined for x &gt;= 0.
	 */
	static class SqrtFunction extends SingleVarFunction
	{
		public static final long serialVersionUID = 5350643909130537284L;

		SqrtFunction(Variable v)
		{
			super(v);
		}

		public boolean isDefined(double xValue)
		{
			return xValue >= 0.0;
		}

		public double getY(double xValue)
		{
			return Math.sqrt(xValue);
		}

		public DoubleRange getXRange(boolean onlyPositiveValues)
		{
			return DoubleRange.POSITIVE_INFINITY;
		}

		public DoubleRange getYRange(DoubleRange xRange, boolean onlyPositiveValues)
		{
			// Clipped to the range where sqrt is defined before taking roots; an empty
			// intersection has no y values.
			DoubleRange defined = xRange.intersection(DoubleRange.POSITIVE_INFINITY);
			if (defined.isEmpty())
				return DoubleRange.EMPTY;
			// sqrt increases, so the bounds of x map straight to the bounds of y.
			return new DoubleRange(Math.sqrt(defined.getMin()), Math.sqrt(defined.getMax()));
		}

		public double getIntegral(DoubleRange integrationRange, double precision)
		{
			// Integrated only over the part inside the defined range; nothing there gives 0.
			DoubleRange defined = integrationRange.intersection(DoubleRange.POSITIVE_INFINITY);
			if (defined.isEmpty())
				return 0.0;
			double a = defined.getMin();
			double b = defined.getMax();
			// Closed form 2/3 (b^1.5 - a^1.5); for example a range [1, 4] gives 2/3 * (8 - 1) =
			// 4.667.
			return 2.0 / 3.0 * (b * Math.sqrt(b) - a * Math.sqrt(a));
		}

		public FunctionVariableValues getXAvailableValues()
		{
			return new FunctionVariableValues(DoubleRange.POSITIVE_INFINITY);
		}
	}
}
