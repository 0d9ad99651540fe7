/*
 * An exception of the local (JDBC) bases that adds nothing to BaseException beyond its type, so
 * local failures can be caught apart.
 */
package janus.database.local;

import janus.database.BaseException;

/**
 * Failure of a local (JDBC) base: an SQL or file error, or a missing row.
 */
public class LocalBaseException extends BaseException
{
  private static final long serialVersionUID = 5350643909130537284L;

  public LocalBaseException(String message)
  {
    super(message);
  }

  public LocalBaseException(Throwable cause)
  {
    super(cause);
  }

  public LocalBaseException(String message, Throwable cause)
  {
    super(message, cause);
  }
}
