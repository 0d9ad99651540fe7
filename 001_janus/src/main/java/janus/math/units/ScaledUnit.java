/*
 * Stands for a unit with a decimal prefix, built by Prefix.unit, which never nests prefixes. Its
 * base form is that of the unprefixed unit, with the coefficient shifted by the prefix's power of
 * ten. In products it counts as one named unit of its own.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

/**
 * A unit with a decimal prefix: MeV, ms, Gyr.
 */
final class ScaledUnit extends Unit {

	public static final long serialVersionUID = 5350643909130537284L;

	private final Prefix prefix;

	private final Unit unit;

	/**
	 * unit must have no prefix of its own.
	 */
	ScaledUnit(Prefix prefix, Unit unit) {
		this.prefix = prefix;
		this.unit = unit;
	}

	public boolean equals(Object o) {
		if (!(o instanceof ScaledUnit)) {
			return false;
		}
		ScaledUnit other = (ScaledUnit) o;
		// Prefix keeps one instance per power of ten, even across deserialization, so its
		// inherited identity equality is enough here.
		return prefix.equals(other.prefix) && unit.equals(other.unit);
	}

	public int hashCode() {
		return prefix.hashCode() * 31 + unit.hashCode();
	}

	public boolean isNamed() {
		return true;
	}

	public String getSymbol() {
		return prefix.getSymbol() + unit.getSymbol();
	}

	public String getName() {
		return prefix.getName() + unit.getName();
	}

	public boolean isBaseUnit() {
		return false;
	}

	BigDecimal getBaseCoeffImpl() {
		// MeV: 1 shifted by 6 gives 1E+6; a kilobarn: 1E-28 shifted by 3 gives 1E-25.
		return unit.getBaseCoeff().scaleByPowerOfTen(prefix.getPower10());
	}

	Factors getBaseFactorsImpl() {
		return unit.getBaseFactors();
	}

	BigDecimal getNamedCoeff() {
		return BigDecimal.ONE;
	}

	Factors getNamedFactors() {
		// Products keep the prefix: MeV times MeV gives MeV^2, not 1E+12 eV^2.
		return new Factors(new Factor[] { new Factor(this, 1) });
	}

	public Prefix getUnscaledPrefix() {
		return prefix;
	}

	public Unit getUnscaledUnit() {
		return unit;
	}
}
