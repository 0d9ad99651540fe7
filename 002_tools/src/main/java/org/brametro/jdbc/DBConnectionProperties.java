/*
 * A Properties subtype with no added members, marking a set of database connection settings.
 */
package org.brametro.jdbc;

import java.util.Properties;

/**
 * Properties describing a database connection (url, user, password...).
 */
public class DBConnectionProperties extends Properties
{
  private static final long serialVersionUID = 5350643909130537284L;
}
