/*
 * Gives a code's value as a string and tells whether comparisons of that value respect case.
 */
package janus.data;

/**
 * A code whose value is a string (country, reference type...).
 */
public interface StringCode extends Code {

  public String getStringValue();

  /** True when the value must be compared with its case. */
  public boolean isCaseSensitive();

} // StringCode
