/*
 * Represents a function that returns one fixed value wherever each of its variables lies in its
 * own range, and NaN elsewhere. The ranges array runs parallel to the variables array, index for
 * index.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

/**
 * A constant function, defined on a range of each of its variables.
 */
public class ConstantFunction extends Function {

	public static final long serialVersionUID = 5350643909130537284L;

	private final DoubleRange[] ranges;
	private final double value;

	public ConstantFunction(Variable variable, DoubleRange range, double value) {
		// One-variable form: wraps both arguments in single-element arrays.
		this(new Variable[] { variable }, new DoubleRange[] { range }, value);
	}

	/**
	 * @param ranges the definition range of each variable
	 */
	public ConstantFunction(Variable[] variables, DoubleRange[] ranges, double value) {
		super(variables);
		this.ranges = ranges;
		this.value = value;
	}

	private DoubleRange getRange(Variable v) {
		Variable[] variables = getVariables();
		for (int i = 0; i < variables.length; i++) {
			if (variables[i].equals(v)) {
				return ranges[i];
			}
		}
		// A variable the function does not have yields an empty range.
		return DoubleRange.EMPTY;
	}

	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		return new FunctionVariableValues(getVariableRange(query));
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		return getRange(query.getRequestedVariable());
	}

	public boolean isDefined(Parameters p) {
		Variable[] variables = getVariables();
		for (int i = 0; i < variables.length; i++) {
			// Every variable must be in its range; a single miss makes the function undefined, and
			// getY then returns NaN.
			if (!ranges[i].isInRange(p.getValue(variables[i]))) {
				return false;
			}
		}
		return true;
	}

	public double getY(Parameters p) {
		return isDefined(p) ? value : Double.NaN;
	}
}
