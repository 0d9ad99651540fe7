/*
 * Unit with no base factors, only a numeric coefficient that serves as both its base and named
 * coefficient. A coefficient numerically equal to one gives an empty symbol and the name
 * "dimensionless"; any other coefficient is shown as its decimal text. Equality and hashing depend
 * only on the coefficient, and the unit counts as its own unscaled unit with an empty prefix.
 */
package janus.math.units;

import janus.math.bd.BigDecimal;

public class DimensionlessUnit extends Unit {

	public static final long serialVersionUID = 5350643909130537284L;

	private BigDecimal coeff;

	/**
	 * Package-private, so instances are created only within janus.math.units.
	 */
	DimensionlessUnit(BigDecimal coeff) {
		this.coeff = coeff;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else {
			if (!(o instanceof DimensionlessUnit)) {
				return false;
			} else {
				DimensionlessUnit other = (DimensionlessUnit) o;
				return coeff.equals(other.coeff);
			}
		}
	}

	public int hashCode() {
		return coeff.hashCode();
	}

	/*
	 * Unit overrides
	 */

	public boolean isNamed() {
		return true;
	}

	public String getSymbol() {
		// The empty symbol lets value output omit the unit text for plain numbers.
		if (coeff.compareTo(BigDecimal.ONE) == 0) {
			return "";
		}
		return coeff.toString();
	}

	public String getName() {
		if (coeff.compareTo(BigDecimal.ONE) == 0) {
			return "dimensionless";
		}
		return coeff.toString();
	}

	public boolean isDimensionLess() {
		return true;
	}

	public boolean isBaseUnit() {
		return false;
	}

	BigDecimal getBaseCoeffImpl() {
		return coeff;
	}

	Factors getBaseFactorsImpl() {
		return Factors.EMPTY;
	}

	BigDecimal getNamedCoeff() {
		return coeff;
	}

	Factors getNamedFactors() {
		return Factors.EMPTY;
	}

	public Prefix getUnscaledPrefix() {
		return Prefix.EMPTY;
	}

	public Unit getUnscaledUnit() {
		return this;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("DimensionlessUnit[");
		sb.append(coeff);
		sb.append("]");
		return sb.toString();
	}

}
