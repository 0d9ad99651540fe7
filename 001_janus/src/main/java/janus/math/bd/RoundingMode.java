/*
 * Offers a single rounding mode, HALF_EVEN, as a fixed instance wrapping its java.math
 * counterpart. The private constructor keeps any other instance from being made, and toJava
 * unwraps it inside the package.
 */
package janus.math.bd;

/**
 * Rounding behaviours for decimal operations that discard digits, as in java.math.RoundingMode.
 */
public final class RoundingMode {

	/**
	 * Rounds towards the nearest neighbour, and towards the even neighbour when both are
	 * equidistant ("banker's rounding"): 2.5 gives 2 and 3.5 gives 4.
	 */
	public static final RoundingMode HALF_EVEN = new RoundingMode(java.math.RoundingMode.HALF_EVEN);

	private final java.math.RoundingMode mode;

	private RoundingMode(java.math.RoundingMode mode) {
		this.mode = mode;
	}

	java.math.RoundingMode toJava() {
		return mode;
	}
}
