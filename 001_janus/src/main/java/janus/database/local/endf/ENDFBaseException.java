/*
 * Thrown by the ENDF classes of the local base, mostly to wrap an SQLException; each constructor
 * passes its message, its cause or both unchanged to LocalBaseException.
 */
package janus.database.local.endf;

import janus.database.local.LocalBaseException;

/**
 * Failure of the ENDF tables of a local base.
 */
public class ENDFBaseException extends LocalBaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public ENDFBaseException(String message)
  {
    super(message);
  }

  public ENDFBaseException(Throwable cause)
  {
    super(cause);
  }

  public ENDFBaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
