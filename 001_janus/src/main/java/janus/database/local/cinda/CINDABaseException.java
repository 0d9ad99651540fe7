/*
 * Signals failures of the CINDA tables of a local base, passing a message, a cause or both on to
 * the local base exception type.
 */
package janus.database.local.cinda;

import janus.database.local.LocalBaseException;

/**
 * Failure of the CINDA tables of a local base.
 */
public class CINDABaseException extends LocalBaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public CINDABaseException(String message)
  {
    super(message);
  }

  public CINDABaseException(Throwable cause)
  {
    super(cause);
  }

  public CINDABaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
