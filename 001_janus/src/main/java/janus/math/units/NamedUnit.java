/*
 * Holds a unit with a name and symbol of its own, either a base unit or a coefficient times other
 * units' factors, and computes its base form recursively. getBaseCoeffImpl and getBaseFactorsImpl
 * walk the defining factors. They take each factor's cached base coefficient and factors, raise
 * them to the factor's power and multiply the results. In products the unit stands as one named
 * factor of power one, so unit arithmetic keeps b rather than expanding it to m^2.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * A unit with a name and a symbol of its own. It is either a base unit (meter, electronvolt), or
 * defined as a coefficient times other units: centimeter is 0.01 m, barn is 1E-28 m^2.
 */
public class NamedUnit extends Unit {

	public static final long serialVersionUID = 5350643909130537284L;

	private final String name;

	private final String symbol;

	private final BigDecimal coeff;

	/**
	 * null for a base unit.
	 */
	private final Factors factors;

	/**
	 * A base unit: it is its own only base factor.
	 */
	NamedUnit(String name, String symbol) {
		this.name = name;
		this.symbol = symbol;
		this.coeff = BigDecimal.ONE;
		this.factors = null;
	}

	/**
	 * The unit equal to coeff times the product of the factors. No factor makes a dimensionless
	 * unit, such as percent (0.01).
	 */
	public NamedUnit(String name, String symbol, BigDecimal coeff, Factor[] factors) {
		this.name = name;
		this.symbol = symbol;
		this.coeff = coeff;
		this.factors = new Factors(factors);
	}

	/**
	 * Named units are equal when their names and symbols are.
	 */
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof NamedUnit)) {
			return false;
		}
		NamedUnit other = (NamedUnit) o;
		// Coefficient and factors are ignored, so two differently defined units with the same name
		// and symbol are equal; hashCode uses the symbol only, consistent with this.
		return symbol.equals(other.symbol) && name.equals(other.name);
	}

	public int hashCode() {
		return symbol.hashCode();
	}

	public boolean isNamed() {
		return true;
	}

	public String getSymbol() {
		return symbol;
	}

	public String getName() {
		return name;
	}

	public boolean isBaseUnit() {
		return factors == null;
	}

	BigDecimal getBaseCoeffImpl() {
		if (isBaseUnit()) {
			return BigDecimal.ONE;
		}
		BigDecimal result = coeff;
		Factor[] f = factors.getFactors();
		for (int i = 0; i < f.length; i++) {
			// Curie: 3.7E+10 times the becquerel's base coefficient to the power 1. The becquerel
			// is 1 times 1 raised to -1, which Unit.pow divides out as 1, so the curie's
			// coefficient is 3.7E+10.
			result = result.multiply(pow(f[i].getUnit().getBaseCoeff(), f[i].getPower()));
		}
		return result;
	}

	Factors getBaseFactorsImpl() {
		if (isBaseUnit()) {
			// A base unit is its own base: eV gives {eV:1}, which makes eV homogeneous only with
			// units reducing to eV.
			return new Factors(new Factor[] { new Factor(this, 1) });
		}
		Factors result = Factors.EMPTY;
		Factor[] f = factors.getFactors();
		for (int i = 0; i < f.length; i++) {
			// Barn: the meter's base factors {m:1} raised to 2 give {m:2}. A unit defined with no
			// factor, such as percent, ends with EMPTY and counts as dimensionless.
			result = result.multiply(f[i].getUnit().getBaseFactors().pow(f[i].getPower()));
		}
		return result;
	}

	BigDecimal getNamedCoeff() {
		return BigDecimal.ONE;
	}

	Factors getNamedFactors() {
		return new Factors(new Factor[] { new Factor(this, 1) });
	}

	public Prefix getUnscaledPrefix() {
		return Prefix.EMPTY;
	}

	public Unit getUnscaledUnit() {
		return this;
	}
}
