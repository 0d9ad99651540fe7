package janus.data.calculus;

import janus.data.DataFunction;
import janus.data.DataLeafId;
import janus.data.Function;

/**
 * A DataFunction that performs a linear combination of other DataFunctions,
 * plus a constant.
 */
public class DataFunctionLinearCombination extends DataFunctionComputed {

	public final static long serialVersionUID = 5350643909130537284L;

	// -----------------------------------------------------------------------
	// 1. Attributes
	// -----------------------------------------------------------------------

	private final double constant;
	/**
	 * The coefficients and the constant are stored as passed, not copied.
	 */
	private final double[] coefs;
	private final boolean performOnUnion;
	private final double outsideValue;

	// -----------------------------------------------------------------------
	// 2. Constructors
	// -----------------------------------------------------------------------

	/**
	 * Constructor, not performed on the union, with an outside value of 0.
	 */
	public DataFunctionLinearCombination(String name, double constant,
			DataFunction[] operands, double[] coefs) {
		// Defaults: the combination is not performed on the union, and the outside value is 0.0.
		this(name, constant, operands, coefs, false, 0.0);
	}

	/**
	 * Constructor building the Id from the given name.
	 */
	public DataFunctionLinearCombination(String name, double constant,
			DataFunction[] operands, double[] coefs, boolean performOnUnion,
			double outsideValue) {
		this(new DataFunctionComputed.Id(name), constant, operands, coefs,
				performOnUnion, outsideValue);
	}

	/** Most generic constructor. */
	public DataFunctionLinearCombination(DataLeafId id, double constant,
			DataFunction[] operands, double[] coefs, boolean performOnUnion,
			double outsideValue) {
		super(id, operands);
		this.constant = constant;
		this.coefs = coefs;
		this.performOnUnion = performOnUnion;
		this.outsideValue = outsideValue;
	}

	// -----------------------------------------------------------------------
	// 3. Compute the function.
	// -----------------------------------------------------------------------

	/** Build the function */
	public Function getFunction() throws MissingOperandException {
		// A built function is cached. After a failure, function stays null, so every later call
		// retries instead of keeping state 3 as final.
		if (function == null) {
			Function[] operandsFunctions = getOperandsFunctions();
			// State 3 marks a computing error, state 2 a computed function
			if (operandsFunctions == null) {
				// A null operand array means some operand could not be computed. Null is returned
				// instead of an exception.
				setState(3);
				return null;
			}
			function = new LinearCombinationFunction(constant,
					operandsFunctions, coefs, performOnUnion, outsideValue);
			setState(2);
		}
		return function;
	}
}
