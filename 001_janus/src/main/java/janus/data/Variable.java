/*
 * Defines a closed set of variable constants, each with an ordinal, a name and a display symbol.
 * Each constructor call registers its instance in ALL at its ordinal. readResolve maps a
 * deserialized copy back to that registered instance, so identity holds across serialization.
 * Equality, hash code and ordering all rest on the ordinal alone.
 */
package janus.data;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * A variable on which data are defined (incident energy, outgoing energy, cosine...).
 * Only the constants below exist; a deserialized variable is replaced by its constant, so
 * variables can be compared with equals as well as with ==. They are ordered as declared here.
 */
public final class Variable implements Serializable, Comparable {

  public static final long serialVersionUID = 5350643909130537284L;

  /**
   * Must stay declared before the constants because static initializers run in text order;
   * otherwise the constructors would find ALL still null. Its size must cover the highest ordinal
   * used, 10.
   */
  private static final Variable[] ALL = new Variable[11];

  /** Incident energy. */
  public static final Variable E = new Variable(0, "Incident energy", "E");
  /** Outgoing energy. */
  public static final Variable E_PRIME = new Variable(1, "Outgoing energy", "E'");
  /** Cosine of the outgoing angle. */
  public static final Variable MU = new Variable(2, "Cosine of the angle", "\u03BC");
  /** Temperature. */
  public static final Variable T = new Variable(3, "Temperature", "T");
  /** Energy of a spectrum (no incident particle). */
  public static final Variable ESIMPLE = new Variable(4, "Energy", "E");
  /** Energy of a level. */
  public static final Variable E_LEVEL = new Variable(5, "Level energy", "E level");
  /** Mass number of the fissioning parent. */
  public static final Variable MASS_OF_PARENT = new Variable(6, "Mass of parent", "A parent");
  /** Mass number of a fission chain. */
  public static final Variable CHAIN_MASS = new Variable(7, "Chain mass", "A");
  /** Mass number of a fission product. */
  public static final Variable PRODUCT_A = new Variable(8, "Product mass number", "A");
  /** Neutron number of a fission product. */
  public static final Variable PRODUCT_N = new Variable(9, "Product neutron number", "N");
  /** Atomic number of a fission product. */
  public static final Variable PRODUCT_Z = new Variable(10, "Product atomic number", "Z");

  private final int ordinal;
  private final String name;
  private final String symbol;

  private Variable(int ordinal, String name, String symbol) {
    this.ordinal = ordinal;
    this.name = name;
    this.symbol = symbol;
    ALL[ordinal] = this;
  }

  public String getName() { return name; }

  public String getSymbol() { return symbol; }

  public boolean equals(Object o) {
    return (o instanceof Variable) && ((Variable) o).ordinal == ordinal;
  }

  public int hashCode() { return ordinal; }

  public int compareTo(Object o) {
    // Ordinal difference: MU (2) against E (0) gives 2, and E against MU gives -2. A non-Variable
    // argument throws ClassCastException.
    return ordinal - ((Variable) o).ordinal;
  }

  public String toString() { return symbol; }

  /**
   * Hands back the registered constant with the same ordinal, so the freshly read copy is
   * discarded.
   */
  private Object readResolve() throws ObjectStreamException {
    return ALL[ordinal];
  }

} // Variable
