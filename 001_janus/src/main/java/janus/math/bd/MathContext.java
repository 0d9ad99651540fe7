/*
 * Wraps a java.math.MathContext of the given precision so the package's decimal code can pass it
 * around. toJava is visible only inside the package and hands the wrapped object to the
 * arithmetic.
 */
package janus.math.bd;

import java.io.Serializable;

/**
 * The precision (number of significant digits) of a decimal operation, rounding half up, as in
 * java.math.MathContext.
 */
public final class MathContext implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private final java.math.MathContext mc;

	/**
	 * 0 means unlimited precision.
	 * 
	 * @throws IllegalArgumentException
	 *           if precision is negative
	 */
	public MathContext(int precision) {
		mc = new java.math.MathContext(precision);
	}

	java.math.MathContext toJava() {
		return mc;
	}
}
