/*
 * Static one-line numeric helpers around java.lang.Math, plus a decimal logarithm for the
 * project's BigDecimal taken through its double value.
 */
package janus.math;

import janus.math.bd.BigDecimal;

/**
 * Small numeric helpers.
 */
public final class JMath {

	/**
	 * Only static access; never instantiated.
	 */
	private JMath() {

	}

	public static double sqr(double x) {
		return x * x;
	}

	public static double log10(double x) {
		return Math.log10(x);
	}

	/**
	 * Decimal logarithm through the double value: zero gives -infinity, a magnitude beyond the
	 * double range +infinity (or -infinity when it underflows), a negative value NaN.
	 */
	public static double log10(BigDecimal x) {
		return log10(x.doubleValue());
	}

	public static double pow10(double x) {
		// pow10(-5) gives 1e-5, and pow10(log10(x)) returns x up to rounding.
		return Math.pow(10, x);
	}
}
