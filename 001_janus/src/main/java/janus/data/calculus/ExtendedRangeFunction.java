/*
 * Widens a function to given ranges of some of its variables, filling with a fixed outside value
 * where the wrapped function has none. Value queries, extrema and discontinuities delegate to the
 * wrapped function and add the bounds of its own definition range, where the value jumps to the
 * outside value. getY checks isDefined first, so the given ranges always take precedence over the
 * wrapped function.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A function defined on given ranges of some of its variables, whatever its own definition
 * range: inside the given ranges it takes the value of the function where that is defined, and
 * the outside value elsewhere. Variables without a given range keep those of the function.
 */
public class ExtendedRangeFunction extends Function {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Variable -> DoubleRange. */
	private final Map rangesMap;
	private final Function function;
	private final double outsideValue;

	public ExtendedRangeFunction(Map rangesMap, Function function, double outsideValue) {
		// Shares the variables of the wrapped function, so isDefined walks the same variables that
		// the function uses.
		super(function.getVariables());
		this.rangesMap = rangesMap;
		this.function = function;
		this.outsideValue = outsideValue;
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		// The given range replaces the range of the function for its variable, even when it is
		// narrower.
		DoubleRange range = (DoubleRange) rangesMap.get(query.getRequestedVariable());
		return range != null ? range : function.getVariableRange(query);
	}

	/**
	 * The values of the function inside the given range, with the bounds of that range and the
	 * bounds of the function inside it. A continuous variable takes the whole given range.
	 */
	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		DoubleRange range = (DoubleRange) rangesMap.get(query.getRequestedVariable());
		FunctionVariableValues values = function.getVariableAvailableValues(query);
		if (range == null) {
			return values;
		}
		// Continuous values, or an empty given range, give the given range itself; the bounds of
		// the function don't need to be listed then.
		if (!values.isDiscrete() || range.isEmpty()) {
			return new FunctionVariableValues(range);
		}
		// Discrete values become the values of the function inside the range, plus the two given
		// bounds, plus the bounds of the function inside the range, merged by
		// CompositeFunction.merge.
		List points = new ArrayList();
		points.add(values.getValuesInRange(range));
		points.add(new double[] { range.getMin(), range.getMax() });
		points.add(getOwnBounds(query, range));
		return new FunctionVariableValues(CompositeFunction.merge(points));
	}

	/**
	 * Inside the given ranges.
	 */
	public boolean isDefined(Parameters p) {
		Variable[] variables = getVariables();
		for (int i = 0; i < variables.length; i++) {
			DoubleRange range = (DoubleRange) rangesMap.get(variables[i]);
			// A variable without a given range never makes the point undefined here.
			if (range != null && !range.isInRange(p.getValue(variables[i]))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * NaN outside the given ranges, the value of the function where it is defined, and the
	 * outside value elsewhere.
	 */
	public double getY(Parameters p) {
		// For example, with x given [0, 10], the function defined on [2, 5] and outside value 0: x
		// = 3 gives the function value, x = 7 gives 0, and x = 12 gives NaN.
		if (!isDefined(p)) {
			return Double.NaN;
		}
		double y = function.getY(p);
		return Double.isNaN(y) ? outsideValue : y;
	}

	/**
	 * Those of the function, with its bounds: there the value jumps to the outside value.
	 */
	public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange range) {
		// The bounds of the function are added because the value jumps there to the outside value.
		List points = new ArrayList();
		points.add(function.getLocalExtrema(query, range));
		points.add(getOwnBounds(query, range));
		return CompositeFunction.merge(points);
	}

	public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range) {
		List points = new ArrayList();
		points.add(function.getDiscontinuities(query, range));
		points.add(getOwnBounds(query, range));
		return CompositeFunction.merge(points);
	}

	/**
	 * @return the bounds of the definition range of the function that are inside range
	 */
	private double[] getOwnBounds(VariableValuesFunctionQuery query, DoubleRange range) {
		// An empty own range adds no points.
		DoubleRange own = function.getVariableRange(query);
		if (own.isEmpty()) {
			return new double[0];
		}
		return new FunctionVariableValues(new double[] { own.getMin(), own.getMax() }).getValuesInRange(range);
	}
}
