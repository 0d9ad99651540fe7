/*
 * Divides a numerator, either a constant or a first sub function, by a denominator sub function,
 * scaled by a factor. The number of sub functions tells the two forms apart: one means a constant
 * numerator, two mean numerator and denominator in that order. With two functions, the union flag
 * chooses between defined where both are and defined where either is, the missing value then being
 * the outside value.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.data.FunctionVariableValues;
import janus.data.Parameters;
import janus.data.VariableValuesFunctionQuery;
import janus.math.DoubleRange;

/**
 * Ratio function.
 * y = factor * numerator / denominator, the numerator being a function or a constant.
 * With two functions it is defined where both are, or, when an outside value is given, where
 * one of them is, the other then taking the outside value.
 */
public class RatioFunction extends CompositeFunction {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Constant numerator, or NaN when the numerator is the first sub function. */
	private final double constantNumerator;
	private final double factor;
	private final boolean performOnUnion;
	private final double outsideValue;

	/**
	 * y = numerator / f
	 */
	public RatioFunction(double numerator, Function denominator) {
		// The only sub function is the denominator, so a constant numerator has no factor and is
		// always on the intersection.
		super(new Function[] { denominator });
		this.constantNumerator = numerator;
		this.factor = 1.0;
		this.performOnUnion = false;
		this.outsideValue = Double.NaN;
	}

	/**
	 * y = factor * f / g, on the intersection of their definition ranges
	 */
	public RatioFunction(Function numerator, Function denominator, double factor) {
		this(numerator, denominator, factor, false, Double.NaN);
	}

	/**
	 * y = factor * f / g, on the union of their definition ranges, outsideValue replacing the
	 * undefined value
	 */
	public RatioFunction(Function numerator, Function denominator, double factor, double outsideValue) {
		this(numerator, denominator, factor, true, outsideValue);
	}

	private RatioFunction(Function numerator, Function denominator, double factor, boolean performOnUnion,
			double outsideValue) {
		// Index 0 is the numerator and 1 the denominator; isDefined and getY rely on that order.
		super(new Function[] { numerator, denominator });
		this.constantNumerator = Double.NaN;
		this.factor = factor;
		this.performOnUnion = performOnUnion;
		this.outsideValue = outsideValue;
	}

	public FunctionVariableValues getVariableAvailableValues(VariableValuesFunctionQuery query) {
		return super.getVariableAvailableValues(query, performOnUnion);
	}

	public DoubleRange getVariableRange(VariableValuesFunctionQuery query) {
		return super.getVariableRange(query, performOnUnion);
	}

	public boolean isDefined(Parameters p) {
		// With a constant numerator, the definition follows the denominator alone.
		if (subFunctions.length == 1) {
			return subFunctions[0].isDefined(p);
		}
		boolean n = subFunctions[0].isDefined(p);
		boolean d = subFunctions[1].isDefined(p);
		return performOnUnion ? n || d : n && d;
	}

	public double getY(Parameters p) {
		if (subFunctions.length == 1) {
			// A NaN denominator gives NaN; a zero denominator gives an infinity or NaN from the
			// double division.
			return constantNumerator / subFunctions[0].getY(p);
		}
		double n = subFunctions[0].getY(p);
		double d = subFunctions[1].getY(p);
		// Only one NaN is replaced: both NaN stays NaN. For example, factor 2, n = 6, d NaN and
		// outside value 3 give 4.
		if (performOnUnion && (Double.isNaN(n) != Double.isNaN(d))) {
			if (Double.isNaN(n)) {
				n = outsideValue;
			} else {
				d = outsideValue;
			}
		}
		// On the intersection a NaN on either side passes to the result through the arithmetic.
		return factor * n / d;
	}
}
