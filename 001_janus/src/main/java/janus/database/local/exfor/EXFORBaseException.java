/*
 * Exception for failures in the EXFOR tables of a local base; it wraps an SQL failure or carries a
 * message, so callers can catch one local-base type.
 */
package janus.database.local.exfor;

import janus.database.local.LocalBaseException;

/**
 * Failure of the EXFOR tables of a local base.
 */
public class EXFORBaseException extends LocalBaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public EXFORBaseException(String message)
  {
    super(message);
  }

  public EXFORBaseException(Throwable cause)
  {
    super(cause);
  }

  public EXFORBaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
