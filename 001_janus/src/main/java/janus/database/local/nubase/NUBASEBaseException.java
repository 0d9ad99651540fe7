/*
 * Exception raised for failures of the NUBASE tables, either with a message, with a wrapped cause,
 * or with both.
 */
package janus.database.local.nubase;

import janus.database.local.LocalBaseException;

/**
 * Failure of the NUBASE tables of a local base.
 */
public class NUBASEBaseException extends LocalBaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public NUBASEBaseException(String message)
  {
    super(message);
  }

  public NUBASEBaseException(Throwable cause)
  {
    super(cause);
  }

  public NUBASEBaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
