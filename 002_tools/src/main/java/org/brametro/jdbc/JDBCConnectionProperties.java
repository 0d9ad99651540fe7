/*
 * Connection settings stored under bare subkeys.
 */
package org.brametro.jdbc;

/**
 * Properties of a JDBC connection. The subkeys are "driver" (driver class name), "url", "user" and
 * "password".
 */
public class JDBCConnectionProperties extends DBConnectionProperties
{
  private static final long serialVersionUID = 5350643909130537284L;

  /**
   * Stores the value under the subkey as given, so getProperty("url") reads it back.
   */
  public void setSubkey(String subkey, String value)
  {
    setProperty(subkey, value);
  }
}
