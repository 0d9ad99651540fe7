/*
 * Identifies a photon data item by its level energy and the energy of the emitted gamma ray, where
 * a zero level energy means unknown and both zero mean the continuum. The constructor keeps the
 * given values for display and ordering. It also keeps copies converted to electronvolts with
 * trailing zeros stripped, and equals and hashCode use those copies. code renders a text form
 * under a prefix that subclasses choose. The static decode parses that form back and builds the
 * subclass through its public (BigDecimalValue, BigDecimalValue) constructor.
 */
package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataLeafId;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.NuclearUnit;
import janus.math.units.ValueFormat;

import java.lang.reflect.Constructor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Common superclass for photon data ids identified by a level energy and a gamma energy.
 */
public abstract class AbstractPhotonId extends DataLeafId {
  public static final long serialVersionUID = 5350643909130537284L;
  /**
   * Level energy (zero when unknown).
   */
  protected final BigDecimalValue ESk;
  /**
   * Energy of the emitted gamma ray.
   */
  protected final BigDecimalValue EGk;
  
  /**
   * Internal value for ESk.
   */
  private final BigDecimal canonicalESk;
  /**
   * Internal value for EGk.
   */
  private final BigDecimal canonicalEGk;
  
  /**
   * cached string representation.
   */
  private transient String label;
  
  /**
   * Contructor.
   * @param ESk Level energy.
   * @param EGk Energy of the emitted gamma ray.
   */
  public AbstractPhotonId(final BigDecimalValue ESk, final BigDecimalValue EGk) {
    this.ESk = ESk;
    this.EGk = EGk;
    
    // Converting to eV and stripping trailing zeros means the unit and scale of the input no
    // longer matter, so 1000.0 eV and 1000 eV give the same canonical value.
    canonicalESk = ESk.bigDecimalValue(NuclearUnit.ELECTRONVOLT).stripTrailingZeros();
    canonicalEGk = EGk.bigDecimalValue(NuclearUnit.ELECTRONVOLT).stripTrailingZeros();
  }

  /** Equality test. */
  public boolean equals(final Object o) {
    if (o == this) return true;
    if (!(o instanceof AbstractPhotonId)) return false;
    // Requires the exact same runtime class, so ids of two different subclasses with equal
    // energies are never equal.
    if (!o.getClass().equals(this.getClass())) return false;
    final AbstractPhotonId oId = (AbstractPhotonId) o;
    // compareTo is used instead of equals so that values differing only in scale still count as
    // equal.
    return canonicalESk.compareTo(oId.canonicalESk) == 0
        && canonicalEGk.compareTo(oId.canonicalEGk) == 0;
  }
  
  /** hashCode matching equals. */
  public int hashCode() {
    // Built only from the canonical values that equals compares, so ids that are equal get
    // matching hashes.
    return canonicalESk.hashCode()+canonicalEGk.hashCode();
  }
  
  /** To string. */
  public String toString() {
    // Computed on first use and cached; the field is transient, so after deserialization it is
    // rebuilt on the next call.
    if (label == null) {
      if (EGk.getSign()==0 && ESk.getSign()==0) label = "Continuum";
      else {
        final StringBuffer sb = new StringBuffer();
        sb.append("E level=");
        // A zero level energy means the level is unknown, so it is printed as text rather than as
        // "0 eV".
        if (ESk.getSign()==0) sb.append("unknown");
        else sb.append(ValueFormat.formatBestUnit(ESk));
        sb.append(" Eg=");
        sb.append(ValueFormat.formatBestUnit(EGk));

        label =sb.toString();
      }
    }
    return label;
  }

  /**
   * Returns a String precisely identifying this object, and which can be parsed back by method decode.
   */
  protected String code(final String radix) {
    // With prefix "da", zero energies give "da(continuum)". A zero level energy gives
    // "da(unknown,<EGk>)", and otherwise the form is "da(<ESk>,<EGk>)", with each value formatted
    // in its best unit.
    if (EGk.getSign()==0 && ESk.getSign()==0) return radix+"(continuum)";
    final StringBuffer sb = new StringBuffer();
    sb.append(radix);
    sb.append('(');
    if (ESk.getSign()==0) sb.append("unknown");
    else sb.append(ValueFormat.formatBestUnit(ESk));
    sb.append(',');
    sb.append(ValueFormat.formatBestUnit(EGk));
    sb.append(')');
    return sb.toString();
  }
  
  /**
   * Returns null when the text does not match or a value fails to parse with
   * NumberFormatException. Reflection failures are rethrown wrapped in RuntimeException. idClass
   * must declare a public constructor taking two BigDecimalValue arguments.
   */
  protected static DataId decode(final String radix, final String text, final Class idClass) {
    // Each group accepts digits, letters, dot, plus, minus and space, which covers a number with
    // an exponent and a unit name. Commas are excluded, so the single comma is what separates
    // level energy from gamma energy.
    final Pattern pat = Pattern.compile(radix+"\\(([0-9A-Za-z.+\\- ]+),([0-9A-Za-z.+\\- ]+)\\)");

    // The continuum form holds no comma and would not match the pattern, so it is checked first
    // and rebuilt with both energies set to zero eV.
    if ((radix+"(continuum)").equals(text)) {
      final BigDecimalValue bdvZero = new BigDecimalValue(BigDecimal.ZERO, NuclearUnit.ELECTRONVOLT);
      try {
        // The BigDecimalValue class is resolved by name on first use and then reused from the
        // static cache.
        final Constructor cstr =
            idClass.getConstructor(new Class[] {
                bigDecimalValueClass!=null ? bigDecimalValueClass : (bigDecimalValueClass = classForName("janus.math.units.BigDecimalValue")),
                bigDecimalValueClass!=null ? bigDecimalValueClass : (bigDecimalValueClass = classForName("janus.math.units.BigDecimalValue"))
            });
        return (DataId) cstr.newInstance(new Object[] { bdvZero, bdvZero });
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }

    final Matcher mat = pat.matcher(text);
    if (mat.matches()) {
      try {
        final BigDecimalValue esk;
        // Reverses code: the word "unknown" turns back into a zero level energy.
        if ("unknown".equals(mat.group(1))) esk = new BigDecimalValue(BigDecimal.ZERO, NuclearUnit.ELECTRONVOLT);
        else esk = ValueFormat.parse(mat.group(1));
        final BigDecimalValue egk = ValueFormat.parse(mat.group(2));
        try {
          final Constructor cstr =
              idClass.getConstructor(new Class[] {
                  bigDecimalValueClass!=null ? bigDecimalValueClass : (bigDecimalValueClass = classForName("janus.math.units.BigDecimalValue")),
                  bigDecimalValueClass!=null ? bigDecimalValueClass : (bigDecimalValueClass = classForName("janus.math.units.BigDecimalValue"))
              });
          return (DataId) cstr.newInstance(new Object[] { esk, egk });
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
      } catch (NumberFormatException e) {
        return null;
      }
    } else return null;
  }
  
  /**
   * Cache for the BigDecimalValue class that decode looks up.
   */
  private static Class bigDecimalValueClass;
  
  /**
   * Converts the checked ClassNotFoundException into NoClassDefFoundError, so a missing class
   * fails as a linkage error.
   */
  static Class classForName(String className) {
    try {
       return Class.forName(className);
    } catch (ClassNotFoundException ex) {
       throw new NoClassDefFoundError(ex.getMessage());
    }
  }
}
