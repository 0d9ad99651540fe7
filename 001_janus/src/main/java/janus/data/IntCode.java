/*
 * Code subtype whose value can also be read as an int.
 */
package janus.data;

/**
 * A code whose value is an integer (MF, MT...).
 */
public interface IntCode extends Code {

  public int getIntValue();

} // IntCode
