/*
 * Defines the common contract and arithmetic of physical units, implemented by named, prefixed,
 * product and dimensionless units. Each subclass supplies a base form (coefficient and base
 * factors) and a named form. The base form is computed once per instance, cached, and drives
 * homogeneity and conversion. Multiplication, division, inversion and powers combine named forms
 * and pass the result through build. build returns the simplest unit, so eV divided by eV is
 * DIMENSIONLESS.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;
import janus.math.bd.MathContext;

import java.io.Serializable;

/**
 * A physical unit. Every unit is a coefficient times a product of base units (its base form):
 * barn is 1E-28 m^2, MeV is 1E+6 eV. Two units with the same base factors are homogeneous, and
 * values convert between them through the ratio of their base coefficients.
 * <p>
 * Units also have a named form, used for symbols: a coefficient times named units (b/sr/eV).
 * Units are immutable and compare by value, so deserialized copies equal the constants.
 */
public abstract class Unit implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Precision of the coefficients of negative powers, such as 1/yr.
	 */
	static final MathContext COEFF_CONTEXT = new MathContext(34);

	public static final Unit DIMENSIONLESS = new DimensionlessUnit(BigDecimal.ONE);

	public static final Unit PERCENT = new NamedUnit("percent", "%", new BigDecimal("0.01"), new Factor[0]);

	/**
	 * Transient caches: filled on the first call of getBaseCoeff and getBaseFactors, and computed
	 * again after deserialization.
	 */
	private transient BigDecimal baseCoeff;

	private transient Factors baseFactors;

	/**
	 * True for units that have a name of their own (meter, MeV, percent), false for products of
	 * other units.
	 */
	public abstract boolean isNamed();

	public abstract String getSymbol();

	public abstract String getName();

	public abstract boolean isBaseUnit();

	/**
	 * Coefficient of this unit in base units.
	 */
	abstract BigDecimal getBaseCoeffImpl();

	/**
	 * Base units and powers of this unit.
	 */
	abstract Factors getBaseFactorsImpl();

	/**
	 * Coefficient of this unit in named units (1 for a named unit itself).
	 */
	abstract BigDecimal getNamedCoeff();

	/**
	 * Named units and powers of this unit (this unit alone, for a named unit).
	 */
	abstract Factors getNamedFactors();

	/**
	 * Prefix of this unit: MEGA for MeV, EMPTY for eV or a unit without a prefix.
	 */
	public abstract Prefix getUnscaledPrefix();

	/**
	 * This unit without its prefix: eV for MeV, this unit itself when it has no prefix.
	 */
	public abstract Unit getUnscaledUnit();

	/**
	 * True when this unit has no base factor, such as percent or a pure number.
	 */
	public boolean isDimensionLess() {
		return getBaseFactors().isEmpty();
	}

	public BigDecimal getBaseCoeff() {
		if (baseCoeff == null) {
			baseCoeff = getBaseCoeffImpl();
		}
		return baseCoeff;
	}

	public double getBaseCoeffDouble() {
		return getBaseCoeff().doubleValue();
	}

	public Factors getBaseFactors() {
		if (baseFactors == null) {
			baseFactors = getBaseFactorsImpl();
		}
		return baseFactors;
	}

	/**
	 * True when values of both units can be converted into each other (same base factors), as eV
	 * and MeV, or barn and m^2.
	 */
	public boolean isHomogeneous(Unit u) {
		return getBaseFactors().equals(u.getBaseFactors());
	}

	public Unit multiply(Unit u) {
		// Named forms merge, so b/sr times sr cancels sr: {b:1, sr:-1} plus {sr:1} leaves {b:1},
		// which build turns back into b.
		return build(getNamedCoeff().multiply(u.getNamedCoeff()), getNamedFactors().multiply(
				u.getNamedFactors()));
	}

	public Unit divide(Unit u) {
		return multiply(u.invert());
	}

	public Unit invert() {
		return pow(-1);
	}

	public Unit pow(int n) {
		if (n == 1) {
			return this;
		}
		// n = 0 gives coefficient 1 and no factor, hence DIMENSIONLESS; n = -1 on eV gives a
		// product printed 1/eV.
		return build(pow(getNamedCoeff(), n), getNamedFactors().pow(n));
	}

	static BigDecimal pow(BigDecimal x, int n) {
		if (n >= 0) {
			return x.pow(n);
		}
		// A negative power divides with COEFF_CONTEXT's 34 significant digits, so a coefficient of
		// 3 raised to -1 is kept as a 34-digit approximation of one third.
		return BigDecimal.ONE.divide(x.pow(-n), COEFF_CONTEXT);
	}

	/**
	 * The simplest unit equal to coeff times factors: a plain named unit, a pure number, or a
	 * product.
	 */
	static Unit build(BigDecimal coeff, Factors factors) {
		// eV times 1/eV has no factor and coefficient 1, giving the shared DIMENSIONLESS; a
		// leftover coefficient such as 0.01 makes a new dimensionless unit.
		if (factors.isEmpty()) {
			if (coeff.compareTo(BigDecimal.ONE) == 0) {
				return DIMENSIONLESS;
			}
			return new DimensionlessUnit(coeff);
		}
		if (coeff.compareTo(BigDecimal.ONE) == 0) {
			Factor[] f = factors.getFactors();
			// Only a lone factor of power one with coefficient one is the unit itself; m^2 or
			// 0.001 m stays a product.
			if (f.length == 1 && f[0].getPower() == 1) {
				return f[0].getUnit();
			}
		}
		return new ProductUnit(coeff, factors);
	}

	public String toString() {
		return getSymbol();
	}
}
