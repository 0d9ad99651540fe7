/*
 * Creates and maintains the tables of one part of a local base from the name and definition arrays
 * a subclass returns. createSchema skips tables that already exist and creates indexes only for
 * the tables it has just created. toggleConstraints adds or drops foreign keys by comparing each
 * declared name with the imported keys that the JDBC metadata reports. Existence checks go through
 * the connection's policy, and names are converted to the case the database stores before any
 * metadata lookup.
 */
package janus.database.local;

import janus.database.BaseException;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Tables of one part of a local base. A table is created when missing, with its primary key and
 * indexes; its foreign keys are the constraints, added once an import is done and dropped while
 * the tables are emptied. The SQL is plain enough for H2 and PostgreSQL.
 */
public abstract class LocalSchema
{
  protected final LocalConnection connection;

  protected LocalSchema(LocalConnection connection)
  {
    this.connection = connection;
  }

  /**
   * @return {name, column definitions} of each table, referenced tables first.
   */
  protected abstract String[][] getTables();

  /**
   * @return {name, table, definition} of each constraint.
   */
  protected String[][] getConstraints()
  {
    return new String[0][];
  }

  /**
   * @return {name, table, columns} of each index, created with its table.
   */
  protected String[][] getIndexes()
  {
    return new String[0][];
  }

  /**
   * Creates the missing tables; the present ones are kept as they are.
   */
  public void createSchema() throws BaseException
  {
    try
    {
      String[][] tables = getTables();
      String[][] indexes = getIndexes();
      for (int i = 0; i < tables.length; i++)
      {
        // A table already present keeps its columns and indexes, even when its definition here has
        // changed.
        if (tableExist(tables[i][0]))
          continue;
        connection.safeExecuteUpdate("CREATE TABLE " + tables[i][0] + " (" + tables[i][1] + ")");
        // Indexes are matched to their table by exact string comparison of the table name.
        for (int j = 0; j < indexes.length; j++)
          if (indexes[j][1].equals(tables[i][0]))
            connection.safeExecuteUpdate("CREATE INDEX " + indexes[j][0] + " ON " + indexes[j][1] + " (" + indexes[j][2] + ")");
      }
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
  }

  public void addConstraints() throws BaseException
  {
    try
    {
      // Wraps the SQLException so callers see the base's exception type; toggleConstraints itself
      // lets SQLException through.
      toggleConstraints(true);
    }
    catch (SQLException e)
    {
      throw new LocalBaseException(e);
    }
  }

  /**
   * Adds the missing constraints, or drops the present ones.
   */
  public void toggleConstraints(boolean enable) throws SQLException
  {
    String[][] constraints = getConstraints();
    for (int i = 0; i < constraints.length; i++)
    {
      String name = constraints[i][0];
      String table = constraints[i][1];
      // Skipped when the table is absent or the constraint is already in the wanted state, so a
      // repeated call adds or drops nothing twice.
      if (!tableExist(table) || constraintExist(table, name) == enable)
        continue;
      if (enable)
        connection.safeExecuteUpdate("ALTER TABLE " + table + " ADD CONSTRAINT " + name + " " + constraints[i][2]);
      else
        connection.safeExecuteUpdate("ALTER TABLE " + table + " DROP CONSTRAINT " + name);
    }
  }

  protected boolean tableExist(String table) throws SQLException
  {
    return connection.getPolicy().tableExist(connection, table);
  }

  /**
   * @return the name under which the database stores an unquoted name: as given, in upper or in
   *         lower case.
   */
  private String storedName(String name) throws SQLException
  {
    DatabaseMetaData md = connection.getMetaData();
    // Metadata lookups match names exactly, so "cinda_lines" is asked for as "CINDA_LINES" on a
    // database that stores upper case.
    return md.storesUpperCaseIdentifiers() ? name.toUpperCase() : md.storesLowerCaseIdentifiers() ? name.toLowerCase() : name;
  }

  private boolean constraintExist(String table, String name) throws SQLException
  {
    ResultSet rs = connection.getMetaData().getImportedKeys(null, null, storedName(table));
    try
    {
      while (rs.next())
        if (name.equalsIgnoreCase(rs.getString("FK_NAME")))
          return true;
      return false;
    }
    finally
    {
      rs.close();
    }
  }

  /**
   * @return the java.sql.Types of the column, or 0 when there is no such column.
   */
  protected int getColumnType(String table, String column) throws SQLException
  {
    ResultSet rs = connection.getMetaData().getColumns(null, null, storedName(table), storedName(column));
    try
    {
      // Only the first matching column is read.
      return rs.next() ? rs.getInt("DATA_TYPE") : 0;
    }
    finally
    {
      rs.close();
    }
  }
}
