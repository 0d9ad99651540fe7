/*
 * Represents the result of unit arithmetic that is neither a single named unit nor a plain number:
 * a coefficient and named units with powers, built by Unit.build. Its named form is exactly what
 * it stores, so further products merge powers directly. Its base form multiplies out each named
 * unit's cached base coefficient and factors. Symbol and name come from one formatter, differing
 * only in whether each unit gives its symbol or its name.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * A coefficient times named units raised to powers, as built by multiply, divide, invert and pow:
 * b/sr/eV, 1/eV, eV^2.
 */
final class ProductUnit extends Unit {

	public static final long serialVersionUID = 5350643909130537284L;

	private final BigDecimal coeff;

	private final Factors factors;

	ProductUnit(BigDecimal coeff, Factors factors) {
		this.coeff = coeff;
		this.factors = factors;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ProductUnit)) {
			return false;
		}
		ProductUnit other = (ProductUnit) o;
		// Coefficients compare by value, so 0.1 and 0.10 match; hashCode uses only the factors, so
		// equal units hash alike.
		return coeff.compareTo(other.coeff) == 0 && factors.equals(other.factors);
	}

	public int hashCode() {
		return factors.hashCode();
	}

	public boolean isNamed() {
		return false;
	}

	/**
	 * Positive powers first, joined by '.', then each negative power after a '/': "b/sr/eV",
	 * "1/eV", "eV^2", "0.01 m".
	 */
	public String getSymbol() {
		return format(false);
	}

	/**
	 * As the symbol, with names: "barn/steradian/electronvolt".
	 */
	public String getName() {
		return format(true);
	}

	private String format(boolean names) {
		StringBuffer num = new StringBuffer();
		StringBuffer den = new StringBuffer();
		Factor[] f = factors.getFactors();
		for (int i = 0; i < f.length; i++) {
			int p = f[i].getPower();
			String s = names ? f[i].getUnit().getName() : f[i].getUnit().getSymbol();
			// The sign picks the side of the fraction and only the magnitude is printed: power -2
			// of s gives /s^2.
			if (Math.abs(p) != 1) {
				s = s + "^" + Math.abs(p);
			}
			if (p > 0) {
				// Positive powers join with '.': {m:1, s:1} gives m.s.
				num.append(num.length() > 0 ? "." : "").append(s);
			} else {
				den.append('/').append(s);
			}
		}
		// With no positive power the numerator is 1, as in 1/eV.
		if (num.length() == 0) {
			num.append('1');
		}
		// A coefficient other than one goes before the numerator with a space: 0.01 times {m:1}
		// gives 0.01 m.
		if (coeff.compareTo(BigDecimal.ONE) != 0) {
			num.insert(0, coeff.toString() + " ");
		}
		return num.append(den).toString();
	}

	public boolean isBaseUnit() {
		return false;
	}

	BigDecimal getBaseCoeffImpl() {
		BigDecimal result = coeff;
		Factor[] f = factors.getFactors();
		for (int i = 0; i < f.length; i++) {
			// Example: {b:1, sr:-1, eV:-1} gives 1 times 1E-28 times 1/1 twice, since steradian
			// and electronvolt are base units of coefficient one.
			result = result.multiply(pow(f[i].getUnit().getBaseCoeff(), f[i].getPower()));
		}
		return result;
	}

	Factors getBaseFactorsImpl() {
		Factors result = Factors.EMPTY;
		Factor[] f = factors.getFactors();
		for (int i = 0; i < f.length; i++) {
			result = result.multiply(f[i].getUnit().getBaseFactors().pow(f[i].getPower()));
		}
		return result;
	}

	BigDecimal getNamedCoeff() {
		return coeff;
	}

	Factors getNamedFactors() {
		return factors;
	}

	public Prefix getUnscaledPrefix() {
		return Prefix.EMPTY;
	}

	public Unit getUnscaledUnit() {
		return this;
	}
}
