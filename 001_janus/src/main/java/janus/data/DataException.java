/*
 * A checked failure for a data that cannot give the requested values, with an optional cause.
 */
package janus.data;

/**
 * A data could not give the requested values.
 */
public class DataException extends Exception {

  public static final long serialVersionUID = 5350643909130537284L;

  public DataException(String message) {
    super(message);
  }

  public DataException(String message, Throwable cause) {
    super(message, cause);
  }

} // DataException
