/*
 * Describes a local base by its JDBC connection properties and the root folder of its data files,
 * and opens what works on it. Every open call builds a fresh LocalConnection from the stored
 * properties: a base reads through one, and each import writes through its own. getProperties
 * gives the stored form without the label, and LocalBaseId.buildFromProperties builds an id from
 * such a set.
 */
package janus.database.local;

import janus.database.Base;
import janus.database.BaseException;
import janus.database.BaseFormatFilterOutput;
import janus.database.BaseId;

import java.io.File;
import java.sql.SQLException;
import java.util.Properties;

import org.brametro.jdbc.DBConnectionProperties;

/**
 * Id of a local base: a JDBC database (url, driver, user, password) whose tables index the data
 * files found under a root folder.
 */
public abstract class AbstractLocalBaseId extends BaseId
{
  public static final long serialVersionUID = 5350643909130537284L;

  public static final String KEY_URL = "url";

  public static final String KEY_DRIVER = "driver";

  public static final String KEY_USER = "user";

  public static final String KEY_PASSWORD = "password";

  public static final String KEY_ROOT = "root";

  public static final String KEY_KEEP_CONNECTION = "keep_connection";

  public static final String KEY_LOG_SQL = "log_sql";

  /**
   * Only these keys are copied out by getProperties, so any other connection property, the label
   * included, stays out of it.
   */
  private static final String[] CONNECTION_KEYS = { KEY_URL, KEY_DRIVER, KEY_USER, KEY_PASSWORD, KEY_KEEP_CONNECTION, KEY_LOG_SQL };

  protected DBConnectionProperties connectionProperties;

  /** "" when the data files are named by absolute paths */
  protected String root;

  /**
   * A "label" among the properties becomes the label of the id.
   */
  public AbstractLocalBaseId(DBConnectionProperties connectionProperties, String root)
  {
    this.connectionProperties = connectionProperties;
    // A null root is kept as "" so that getRootPath and getProperties need no null checks.
    this.root = root == null ? "" : root;
    setLabel(connectionProperties.getProperty(KEY_LABEL));
  }

  public DBConnectionProperties getConnectionProperties()
  {
    return connectionProperties;
  }

  /**
   * @return the root folder of the data files, null when there is none.
   */
  public File getRootPath()
  {
    // Maps the "" root to null, which makes LocalConnection store and read absolute file names.
    return root.length() > 0 ? new File(root) : null;
  }

  /**
   * The connection properties and the root, the label apart.
   */
  public Properties getProperties()
  {
    Properties p = new Properties();
    for (int i = 0; i < CONNECTION_KEYS.length; i++)
    {
      String value = connectionProperties.getProperty(CONNECTION_KEYS[i]);
      if (value != null)
        p.setProperty(CONNECTION_KEYS[i], value);
    }
    // The root is always written, as "" when there is none.
    p.setProperty(KEY_ROOT, root);
    return p;
  }

  /**
   * Opens a new connection on the database; keep_connection and log_sql are false unless set to
   * "true".
   */
  public LocalConnection openLocalConnection() throws BaseException
  {
    try
    {
      return new LocalConnection(connectionProperties.getProperty(KEY_URL), connectionProperties.getProperty(KEY_DRIVER),
          connectionProperties.getProperty(KEY_USER), connectionProperties.getProperty(KEY_PASSWORD), getRootPath(),
          "true".equalsIgnoreCase(connectionProperties.getProperty(KEY_KEEP_CONNECTION)),
          "true".equalsIgnoreCase(connectionProperties.getProperty(KEY_LOG_SQL)));
    }
    catch (SQLException e)
    {
      // The constructor fails only when the driver class cannot be loaded; the database itself is
      // not contacted until the first statement.
      throw new LocalBaseException(e);
    }
  }

  public Base openBase() throws BaseException
  {
    // The base owns this connection and closes it at its shutdown.
    return new LocalBase(this, openLocalConnection());
  }

  /**
   * An import gets its own connection, closed with the output.
   */
  public BaseFormatFilterOutput openBaseFormatFilterOutput() throws BaseException
  {
    return new LocalFilterOutput(openLocalConnection(), getLogPath());
  }

  /**
   * Import logs go to the root folder; without root there are none.
   */
  public File getLogPath()
  {
    // Null when the base has no root.
    return getRootPath();
  }
}
