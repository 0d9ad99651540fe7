/*
 * Exception raised for failures of the GENDF tables, either with a message, with a wrapped cause,
 * or with both.
 */
package janus.database.local.gendf;

import janus.database.local.LocalBaseException;

/**
 * Failure of the GENDF tables of a local base.
 */
public class GENDFBaseException extends LocalBaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public GENDFBaseException(String message)
  {
    super(message);
  }

  public GENDFBaseException(Throwable cause)
  {
    super(cause);
  }

  public GENDFBaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
