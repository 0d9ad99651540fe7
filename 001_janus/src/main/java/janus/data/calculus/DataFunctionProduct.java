/*
 * Multiplies the functions of several data by a constant factor, building the product function on
 * first request and caching it. Its y unit is the product of the operand units, replacing the
 * first operand's unit set by the base constructor.
 */
package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.Function;
import janus.math.units.Unit;

/**
 * A DataFunction that is the product of other DataFunctions, times a factor.
 */
public class DataFunctionProduct extends DataFunctionComputed {

	public final static long serialVersionUID = 5350643909130537284L;

	private final double factor;

	public DataFunctionProduct(String name, DataFunctionVirtual[] operands, double factor) {
		super(new DataFunctionComputed.Id(name), operands);
		this.factor = factor;
		this.yUnit = productUnit(operands);
	}

	/** Builds the function; null, with state 3, when an operand gives no function. */
	public Function getFunction() throws MissingOperandException {
		if (function == null) {
			Function[] operandsFunctions = getOperandsFunctions();
			// State 3 marks a computing error, state 2 a computed function
			if (operandsFunctions == null) {
				// Nothing is cached on failure, so the next call asks the operands again.
				setState(3);
				return null;
			}
			function = new ProductFunction(operandsFunctions, factor);
			setState(2);
		}
		return function;
	}

	/** The unit of a product of operands: the product of their units. */
	private static Unit productUnit(DataFunction[] operands) {
		// Folds from the left: units u1, u2, u3 give (u1 * u2) * u3.
		Unit result = operands[0].getYUnit();
		for (int i = 1; i < operands.length; i++) {
			result = result.multiply(operands[i].getYUnit());
		}
		return result;
	}
}
