/*
 * Value holding an exact janus.math.bd.BigDecimal number together with its unit. convertToValue is
 * the central step: when both units share the same unscaled unit only the power of ten of the
 * prefix changes, otherwise the number is multiplied by the ratio of base coefficients, rounded
 * with Unit.COEFF_CONTEXT. bigDecimalValue, doubleValue, compareToSameType, add and subtract all
 * pass through a conversion to align units before working on the numbers. multiply(double) is the
 * one operation that leaves exact arithmetic and returns a DoubleValue.
 */
package janus.math.units;

import janus.math.JMath;
import janus.math.bd.BigDecimal;

import java.text.DecimalFormat;

/**
 * Stores a numeric value coupled to a unit
 * 
 */
public class BigDecimalValue extends Value {

  public static final long serialVersionUID = 5350643909130537284L;

  public BigDecimalValue(BigDecimal value, Unit unit) {
    super(unit);
    this.value = value;
  }

  public BigDecimalValue(int value, Unit unit) {
    // The int is turned into its decimal string and parsed.
    this(new BigDecimal(Integer.toString(value)), unit);
  }

  public BigDecimalValue(String value, Unit unit) {
    this(new BigDecimal(value), unit);
  }

  public BigDecimalValue(String value) {
    this(new BigDecimal(value), Unit.DIMENSIONLESS);
  }

  public BigDecimalValue(int value) {
    this(new BigDecimal(value), Unit.DIMENSIONLESS);
  }

  public boolean equals(Object o) {
    if (o == this) {
      return true;
    } else {
      if (!(o instanceof BigDecimalValue)) {
        return false;
      } else {
        BigDecimalValue other = (BigDecimalValue) o;
        // No unit conversion takes place here, so equal quantities in different units are not
        // equal.
        return unit.equals(other.unit) && value.equals(other.value);
      }
    }
  }

  public int hashCode() {
    return unit.hashCode() + value.hashCode();
  }

  /**
   * Output for XML
   */
  public String toString() {
    String unitSymbol = unit.getSymbol();
    double log10 = JMath.log10(value.abs());
    // Zero is excluded by the signum test, so its logarithm is never used; nonzero magnitudes with
    // log10 in [-3,7) print in plain notation and all others through value.toString().
    if (value.signum() != 0 && !(-3 <= log10 && log10 < 7)) {
      return value.toString() + (unitSymbol.length() > 0 ? " " + unit.getSymbol() : "");
    } else {
      return value.toPlainString() + (unitSymbol.length() > 0 ? " " + unit.getSymbol() : "");
    }

  }

  /** Output for generating UI */
  public String toString(DecimalFormat df) {
    String unitSymbol = unit.getSymbol();
    return df.format(value.doubleValue()) + (unitSymbol.length() > 0 ? " " + unit.getSymbol() : "");
  }

  /**
   * Conversion into the given unit
   * 
   * @throw UnitException if units are not in same dimension
   */
  public Value convertToValue(Unit u) {
    BigDecimal convertedValue;
    if (!unit.isHomogeneous(u)) {
      throw new UnitException(unit, u);
    }
    Unit thisUnscaledUnit = unit.getUnscaledUnit();
    Unit otherUnscaledUnit = u.getUnscaledUnit();
    if (thisUnscaledUnit.equals(otherUnscaledUnit)) {
      // same unit up to a prefix : only the power of ten changes
      Prefix thisPrefix = unit.getUnscaledPrefix();
      Prefix otherPrefix = u.getUnscaledPrefix();
      // With prefix powers 3 and 0 the scale is 3, so 2 becomes 2000 without rounding.
      int scale = thisPrefix.getPower10() - otherPrefix.getPower10();
      convertedValue = value.scaleByPowerOfTen(scale);
    } else {
      // Other units use the ratio of base coefficients. For coefficients 0.01 and 0.001, 3
      // becomes 3 * 0.01 / 0.001 = 30.
      convertedValue = value.multiply(unit.getBaseCoeff()).divide(u.getBaseCoeff(), Unit.COEFF_CONTEXT);
    }
    return new BigDecimalValue(convertedValue, u);
  }

  public int getType() {
    return 2;
  }

  public BigDecimal bigDecimalValue(Unit u) {
    if (unit.equals(u)) {
      return value;
    } else {
      // The converted value now carries unit u, so the recursive call takes the first branch.
      Value converted = convertToValue(u);
      return converted.bigDecimalValue(u);
    }
  }

  public double doubleValue(Unit u) {
    if (unit.equals(u)) {
      return value.doubleValue();
    } else {
      Value converted = convertToValue(u);
      return converted.doubleValue(u);
    }
  }

  protected int compareToSameType(Value o) {
    BigDecimalValue other = (BigDecimalValue) o;
    if (unit.equals(other.unit)) {
      return value.compareTo(other.value);
    } else {
      if (!unit.isHomogeneous(other.unit)) {
        throw new UnitException(unit, other.unit);
      }
      // The other number is brought onto this unit's scale through the base-coefficient ratio
      // before comparing.
      BigDecimal convertedOther = other.value.multiply(other.unit.getBaseCoeff()).divide(unit.getBaseCoeff(),
          Unit.COEFF_CONTEXT);
      return value.compareTo(convertedOther);
    }

  }

  public boolean isInfinite() {
    return false;
  }

  /**
   * The product is a double, so precision falls to that of a double.
   */
  public Value multiply(double coef) {
    return new DoubleValue(value.doubleValue() * coef, unit);
  }

  public Value add(Value v) {
    return addBD(v);
  }

  public BigDecimalValue addBD(Value v) {
    if (unit.equals(v.unit)) {
      return new BigDecimalValue(value.add(v.bigDecimalValue(v.unit)), unit);
    } else {
      convertToValue(unit);
      // The other value converts itself into this unit through bigDecimalValue, so the sum keeps
      // this value's unit; incompatible units raise UnitException there.
      return new BigDecimalValue(value.add(v.bigDecimalValue(unit)), unit);
    }
  }

  public Value subtract(Value v) {
    if (unit.equals(v.unit)) {
      return new BigDecimalValue(value.subtract(v.bigDecimalValue(v.unit)), unit);
    } else {
      convertToValue(unit);
      return new BigDecimalValue(value.subtract(v.bigDecimalValue(unit)), unit);
    }
  }

  public int getSign() {
    return value.signum();
  }

  public Value abs() {
    // A non-negative value is returned as the same object.
    if (value.signum() >= 0) {
      return this;
    }
    return new BigDecimalValue(value.abs(), unit);
  }

  public AbstractValue stripTrailingZeroes() {
    return new BigDecimalValue(value.stripTrailingZeros(), unit);
  }

  private BigDecimal value;

}
