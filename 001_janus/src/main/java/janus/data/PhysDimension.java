/*
 * Pairs a quantity name with its Unit, both set at construction, and turns them into a label such
 * as a table column header; getName and getUnit return the fields as passed.
 */
package janus.data;

import janus.math.units.Unit;

import java.io.Serializable;

/**
 * A physical quantity (cross section, yield...) with the unit its values are given in.
 */
public class PhysDimension implements Serializable {

  public static final long serialVersionUID = 5350643909130537284L;

  private final String name;
  private final Unit unit;

  public PhysDimension(String name, Unit unit) {
    this.name = name;
    this.unit = unit;
  }

  public String getName() { return name; }

  public Unit getUnit() { return unit; }

  /**
   * For example "Cross section (b)", or only the name when the unit has no symbol.
   */
  public String toString() {
    String symbol = unit.getSymbol();
    return symbol.length() > 0 ? name + " (" + symbol + ")" : name;
  }

} // PhysDimension
