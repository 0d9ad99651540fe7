/*
 * Unchecked arithmetic exception for an integral that misses its precision. The message names the
 * class of the function, the range and the iteration count.
 */
package janus.data.calculus;

import janus.data.Function;
import janus.math.DoubleRange;

/**
 * An integral did not reach the requested precision.
 */
public class NonConvergentIntegralException extends ArithmeticException {

	public static final long serialVersionUID = 5350643909130537284L;

	public NonConvergentIntegralException(Function function, DoubleRange integrationRange, int nbIterations) {
		// Only the class name of the function goes into the message, not its value.
		super("Integral of " + function.getClass().getName() + " over " + integrationRange
			+ " does not converge after " + nbIterations + " iterations");
	}
}
