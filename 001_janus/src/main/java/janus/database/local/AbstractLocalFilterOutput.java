/*
 * Base for filter outputs that write into a local database through a shared LocalConnection: close
 * and commit run a subclass hook first and then the connection operation, while rollback acts on
 * the connection alone, and any SQLException becomes a LocalBaseException.
 */
package janus.database.local;

import janus.database.AbstractBaseFormatFilterOutput;
import janus.database.BaseException;

import java.io.File;
import java.sql.SQLException;

public abstract class AbstractLocalFilterOutput extends AbstractBaseFormatFilterOutput
{

  protected LocalConnection connection;

  protected File logDirectory;

  public AbstractLocalFilterOutput(LocalConnection connection, File logDirectory)
  {
    this.connection = connection;
    this.logDirectory = logDirectory;
  }

  public final void close() throws BaseException
  {
    // The hook runs before the connection closes so subclasses can still use it; if the hook
    // throws, the connection is left open.
    doCloseOperations();

    try
    {
      connection.close();
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }

  }


  public abstract void doCloseOperations() throws BaseException;


  public final void commit() throws BaseException
  {
    // Subclass work is flushed first so that the connection commit includes it.
    doCommitOperations();

    try
    {
      connection.commit();
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
  }


  public abstract void doCommitOperations() throws BaseException;


  public void rollback() throws BaseException
  {
    try
    {
      connection.rollback();
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
  }


  public File getLogPath()
  {
    return logDirectory;
  }

}
