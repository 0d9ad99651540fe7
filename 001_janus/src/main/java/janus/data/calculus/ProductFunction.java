/*
 * Multiplies a factor by the values of its sub functions, either where all of them are defined or,
 * with an outside value, where at least one is. The choice made by the constructor drives
 * isDefined, getY and the range queries of CompositeFunction together, so all of them agree.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

/**
 * Product function.
 * y = factor * PRODUCT(Yi)
 * It is defined where all sub functions are, or, when an outside value is given, where one of
 * them is, the others then taking the outside value.
 */
public class ProductFunction extends CompositeFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	private final double factor;
	/**
	 * True only through the constructor that takes an outside value; the outside value is then
	 * used for the undefined sub values.
	 */
	private final boolean performOnUnion;
	private final double outsideValue;

	/**
	 * y = factor * f
	 */
	public ProductFunction(Function function, double factor) {
		this(new Function[] { function }, factor);
	}

	/**
	 * Product on the intersection of the definition ranges.
	 */
	public ProductFunction(Function[] subFunctions, double factor) {
		// The outside value is NaN here, but getY returns before using it, because an intersection
		// stops at the first NaN.
		this(subFunctions, factor, false, Double.NaN);
	}

	/**
	 * Product on the union of the definition ranges, outsideValue replacing the undefined values.
	 */
	public ProductFunction(Function[] subFunctions, double factor, double outsideValue) {
		this(subFunctions, factor, true, outsideValue);
	}

	private ProductFunction(Function[] subFunctions, double factor, boolean performOnUnion, double outsideValue) {
		super(subFunctions);
		this.factor = factor;
		this.performOnUnion = performOnUnion;
		this.outsideValue = outsideValue;
	}

	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		// The union flag tells CompositeFunction whether to merge or to intersect the available
		// values of the sub functions.
		return super.getVariableAvailableValues(query, performOnUnion);
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		return super.getVariableRange(query, performOnUnion);
	}

	public boolean isDefined(Parameters p) {
		boolean atLeastOneDefined = false;
		boolean allDefined = true;
		for (int i = 0; i < subFunctions.length; i++) {
			if (subFunctions[i].isDefined(p)) {
				atLeastOneDefined = true;
			} else {
				allDefined = false;
			}
		}
		// For example, with sub functions defined on [0, 2] and [1, 3], x = 0.5 is defined on the
		// union but not on the intersection.
		return performOnUnion ? atLeastOneDefined : allDefined;
	}

	/**
	 * For example factor 2, sub values {3, NaN} and outsideValue 0 give 0 on the union, and
	 * NaN on the intersection.
	 */
	public double getY(Parameters p) {
		// Starting from the factor makes an empty list of sub functions give NaN, because none is
		// defined.
		double result = factor;
		boolean atLeastOneDefined = false;
		for (int i = 0; i < subFunctions.length; i++) {
			double y = subFunctions[i].getY(p);
			if (Double.isNaN(y)) {
				// On the intersection the first NaN ends the product.
				if (!performOnUnion) {
					return Double.NaN;
				}
				y = outsideValue;
			} else {
				atLeastOneDefined = true;
			}
			result *= y;
		}
		// On the union, all sub values NaN gives NaN rather than factor times the outside values.
		return atLeastOneDefined ? result : Double.NaN;
	}
}
