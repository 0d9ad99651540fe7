/*
 * Combines several functions into one whose variable list is the union of theirs, kept in order of
 * first appearance. Each query about a variable goes only to the sub functions that have that
 * variable. Their answers (available values, ranges, extrema, discontinuities) are folded by union
 * or intersection, or merged into one sorted array without duplicates. Subclasses decide how the
 * sub functions' values combine; the sub function array is fixed at construction.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Variable;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A function made of sub functions. Its variables are those of all sub functions; each
 * question about a variable goes to the sub functions having it.
 */
public abstract class CompositeFunction extends Function {

	public static final long serialVersionUID = 5350643909130537284L;

	protected final Function[] subFunctions;

	protected CompositeFunction(Function[] subFunctions) {
		// mergeVariables runs before the field is assigned, because the super call must come
		// first; it reads only its argument.
		super(mergeVariables(subFunctions));
		this.subFunctions = subFunctions;
	}

	/**
	 * @param union true for the values of any sub function, false for the values of all of them
	 */
	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query, boolean union) {
		FunctionVariableValues result = null;
		for (int i = 0; i < subFunctions.length; i++) {
			// Sub functions lacking the requested variable are skipped, so they never narrow an
			// intersection.
			if (hasVariable(subFunctions[i], query.getRequestedVariable())) {
				FunctionVariableValues values = subFunctions[i].getVariableAvailableValues(query);
				if (result == null) {
					result = values;
				} else {
					result = union ? result.union(values) : result.intersection(values);
				}
			}
		}
		// When no sub function has the variable, the result is an empty set of values rather than
		// null.
		return result == null ? new FunctionVariableValues(DoubleRange.EMPTY) : result;
	}

	/**
	 * @param union true for the union of the ranges of the sub functions, false for their
	 * intersection
	 */
	public DoubleRange getVariableRange(VariableValuesFunctionQuery query, boolean union) {
		DoubleRange result = null;
		for (int i = 0; i < subFunctions.length; i++) {
			if (hasVariable(subFunctions[i], query.getRequestedVariable())) {
				DoubleRange range = subFunctions[i].getVariableRange(query);
				if (result == null) {
					result = range;
				} else {
					// The first matching range seeds the fold, so with a single matching sub
					// function its range comes back unchanged.
					result = union ? result.union(range) : result.intersection(range);
				}
			}
		}
		return result == null ? DoubleRange.EMPTY : result;
	}

	/**
	 * The local extrema and discontinuities of all sub functions.
	 */
	public double[] getLocalExtrema(VariableValuesFunctionQuery query, DoubleRange range) {
		List points = new ArrayList();
		for (int i = 0; i < subFunctions.length; i++) {
			if (hasVariable(subFunctions[i], query.getRequestedVariable())) {
				points.add(subFunctions[i].getLocalExtrema(query, range));
				// Discontinuities are added beside the extrema, so a caller sampling between the
				// returned points also meets the jumps.
				points.add(subFunctions[i].getDiscontinuities(query, range));
			}
		}
		return merge(points);
	}

	/**
	 * The discontinuities of all sub functions.
	 */
	public double[] getDiscontinuities(VariableValuesFunctionQuery query, DoubleRange range) {
		List points = new ArrayList();
		for (int i = 0; i < subFunctions.length; i++) {
			if (hasVariable(subFunctions[i], query.getRequestedVariable())) {
				points.add(subFunctions[i].getDiscontinuities(query, range));
			}
		}
		return merge(points);
	}

	/**
	 * @return the values of all arrays, sorted, without duplicates
	 */
	static double[] merge(List arrays) {
		// Two passes: the first sizes the target array, the second copies each array in list
		// order.
		int n = 0;
		for (int i = 0; i < arrays.size(); i++) {
			n += ((double[]) arrays.get(i)).length;
		}
		double[] all = new double[n];
		n = 0;
		for (int i = 0; i < arrays.size(); i++) {
			double[] a = (double[]) arrays.get(i);
			System.arraycopy(a, 0, all, n, a.length);
			n += a.length;
		}
		// Sorting and removal of duplicates are left to FunctionVariableValues. For example, {3,
		// 1} and {1, 2} come back as {1, 2, 3}.
		return new FunctionVariableValues(all).getValues();
	}

	static boolean hasVariable(Function f, Variable v) {
		// Relies on Variable.equals, which compares ordinals.
		return Arrays.asList(f.getVariables()).contains(v);
	}

	private static Variable[] mergeVariables(Function[] functions) {
		List result = new ArrayList();
		for (int i = 0; i < functions.length; i++) {
			Variable[] variables = functions[i].getVariables();
			for (int j = 0; j < variables.length; j++) {
				// Keeps the first occurrence, so the order follows the sub functions first and
				// then each one's own variable order.
				if (!result.contains(variables[j])) {
					result.add(variables[j]);
				}
			}
		}
		return (Variable[]) result.toArray(new Variable[result.size()]);
	}
}
