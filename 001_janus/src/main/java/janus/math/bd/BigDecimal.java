/*
 * Wraps one java.math.BigDecimal and forwards every operation to it, putting each result into a
 * new instance of this class, so callers only see this type while the arithmetic and string forms
 * come from the wrapped value. The package-private constructor and toJava let other classes of the
 * package move between the two types. The field is final and java.math.BigDecimal is immutable, so
 * an instance never changes after construction.
 */
package janus.math.bd;

/**
 * Immutable, arbitrary-precision signed decimal number: an unscaled integer value and a scale (the
 * number of digits right of the decimal point). Its operations, results and string forms are
 * those of java.math.BigDecimal, on which it rests.
 */
public class BigDecimal extends Number implements Comparable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * These wrap java.math.BigDecimal's own ZERO and ONE; because instances are immutable, every
	 * caller can use the same object.
	 */
	public static final BigDecimal ZERO = new BigDecimal(java.math.BigDecimal.ZERO);

	public static final BigDecimal ONE = new BigDecimal(java.math.BigDecimal.ONE);

	private final java.math.BigDecimal value;

	/**
	 * Keeps the given object as is, without copying; a null value would make every later call
	 * throw NullPointerException.
	 */
	BigDecimal(java.math.BigDecimal value) {
		this.value = value;
	}

	/**
	 * Parses a decimal string such as "-1.25", "0.0253" or "1.4E+7"; the scale follows the digits
	 * written, so "2.50" has scale 2.
	 * 
	 * @throws NumberFormatException
	 *           if the string is not a valid decimal
	 */
	public BigDecimal(String val) {
		this(new java.math.BigDecimal(val));
	}

	/**
	 * Scale 0, so 7 becomes 7 with no fractional digits.
	 */
	public BigDecimal(int val) {
		this(new java.math.BigDecimal(val));
	}

	/**
	 * The exact decimal expansion of the binary double, so 0.1 gives
	 * 0.1000000000000000055511151231257827...
	 */
	public BigDecimal(double val) {
		this(new java.math.BigDecimal(val));
	}

	/**
	 * Returns the wrapped value itself, not a copy, for package code that needs the java.math
	 * type.
	 */
	java.math.BigDecimal toJava() {
		return value;
	}

	public BigDecimal abs() {
		// A non-negative value returns this very instance rather than a new one.
		return value.signum() < 0 ? negate() : this;
	}

	public BigDecimal negate() {
		return new BigDecimal(value.negate());
	}

	public int signum() {
		return value.signum();
	}

	public int scale() {
		return value.scale();
	}

	public BigDecimal add(BigDecimal augend) {
		return new BigDecimal(value.add(augend.value));
	}

	public BigDecimal subtract(BigDecimal subtrahend) {
		return new BigDecimal(value.subtract(subtrahend.value));
	}

	public BigDecimal multiply(BigDecimal multiplicand) {
		return new BigDecimal(value.multiply(multiplicand.value));
	}

	/**
	 * Exact quotient.
	 * 
	 * @throws ArithmeticException
	 *           if the exact quotient has a non-terminating expansion (1/3), or the divisor is 0
	 */
	public BigDecimal divide(BigDecimal divisor) {
		return new BigDecimal(value.divide(divisor.value));
	}

	/**
	 * Quotient rounded to the precision of the context.
	 */
	public BigDecimal divide(BigDecimal divisor, MathContext mc) {
		// 1 divided by 3 with a 4-digit half-even context gives 0.3333.
		return new BigDecimal(value.divide(divisor.value, mc.toJava()));
	}

	/**
	 * Returns { integer part of this/divisor, remainder }; 3 divided by 2 gives { 1, 1 }.
	 */
	public BigDecimal[] divideAndRemainder(BigDecimal divisor) {
		// Both parts come from one call to the wrapped value's divideAndRemainder.
		java.math.BigDecimal[] qr = value.divideAndRemainder(divisor.value);
		return new BigDecimal[] { new BigDecimal(qr[0]), new BigDecimal(qr[1]) };
	}

	/**
	 * this^n, exact, for 0 <= n <= 999999999.
	 */
	public BigDecimal pow(int n) {
		return new BigDecimal(value.pow(n));
	}

	/**
	 * Rounds to the precision of the context; 123.456789 with 4 digits gives 123.5.
	 */
	public BigDecimal round(MathContext mc) {
		return new BigDecimal(value.round(mc.toJava()));
	}

	public BigDecimal setScale(int newScale, RoundingMode roundingMode) {
		// A rounding mode only matters when digits are dropped: 2.345 to scale 2 gives 2.35 with
		// half-up, while raising the scale just appends zeros.
		return new BigDecimal(value.setScale(newScale, roundingMode.toJava()));
	}

	/**
	 * this * 10^n, exact; only the scale changes, so 2.5 scaled by 3 is 2.5E+3.
	 */
	public BigDecimal scaleByPowerOfTen(int n) {
		return new BigDecimal(value.scaleByPowerOfTen(n));
	}

	public BigDecimal movePointLeft(int n) {
		// 12.5 moved left by 2 is 0.125; the scale grows by n but never ends up negative.
		return new BigDecimal(value.movePointLeft(n));
	}

	/**
	 * Same value with the trailing zeros of the unscaled value removed: 2.500 gives 2.5, 100 gives
	 * 1E+2.
	 */
	public BigDecimal stripTrailingZeros() {
		return new BigDecimal(value.stripTrailingZeros());
	}

	public int compareTo(Object o) {
		// Compares numeric value only, ignoring scale; an argument of another type fails the cast
		// with ClassCastException.
		return value.compareTo(((BigDecimal) o).value);
	}

	/**
	 * Value and scale must both be equal: 2.0 is not equal to 2.00 (compareTo says they are).
	 */
	public boolean equals(Object o) {
		return o instanceof BigDecimal && value.equals(((BigDecimal) o).value);
	}

	public int hashCode() {
		// Delegating keeps hashCode consistent with equals: 2.0 and 2.00 may hash differently, in
		// line with their being unequal.
		return value.hashCode();
	}

	public int intValue() {
		// Narrows like the java.math version: the fraction is dropped and bits beyond an int are
		// discarded without an exception; intValueExact throws instead.
		return value.intValue();
	}

	public long longValue() {
		return value.longValue();
	}

	public float floatValue() {
		return value.floatValue();
	}

	public double doubleValue() {
		// A magnitude beyond the double range gives an infinity, and digits beyond double
		// precision are rounded away.
		return value.doubleValue();
	}

	/**
	 * @throws ArithmeticException
	 *           if this has a non-zero fractional part or does not fit in an int
	 */
	public int intValueExact() {
		return value.intValueExact();
	}

	/**
	 * @throws ArithmeticException
	 *           if this has a non-zero fractional part or does not fit in a long
	 */
	public long longValueExact() {
		return value.longValueExact();
	}

	/**
	 * Scientific notation when the exponent calls for it: 1.4E+7, 1E-8, 0.0253.
	 */
	public String toString() {
		return value.toString();
	}

	/**
	 * No exponent: 1.4E+7 gives 14000000.
	 */
	public String toPlainString() {
		return value.toPlainString();
	}
}
