/*
 * Base-layer exception whose constructors turn I/O and security failures into message text with a
 * prefix; only the text of the cause is kept.
 */
package janus.database.serialized;

import janus.database.BaseException;

import java.io.IOException;

public class SerializedBaseException extends BaseException {

  public SerializedBaseException(SecurityException e) {
    super("Access rights Error : " + e.toString());
  }

  public SerializedBaseException(IOException e) {
    super("I/O Error : " + e.toString());
  }

  public SerializedBaseException(String s) {
    super(s);
  }

  public static final long serialVersionUID = 5350643909130537284L;
}
