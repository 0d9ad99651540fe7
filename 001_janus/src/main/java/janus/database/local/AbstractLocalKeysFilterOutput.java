/*
 * Finds or creates rows by their column values and returns their integer keys, caching each result
 * for the life of the output so repeated values cost one lookup. getKey first checks the cache,
 * then selects the row, and only when it is absent draws a new key from the database policy and
 * inserts the row. queryKey and update run parameterized statements on the output's connection,
 * binding values through bind.
 */
package janus.database.local;

import janus.format.Location;

import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A local filter output whose rows are found by their values or written with a new key, each key
 * being read once per import.
 */
public abstract class AbstractLocalKeysFilterOutput extends AbstractLocalFilterOutput
{
  /** keys (Integer) of the rows met, by table and values; subclasses mark there what else they met */
  protected final Map keys = new HashMap();

  public AbstractLocalKeysFilterOutput(LocalConnection connection, File logDirectory)
  {
    super(connection, logDirectory);
  }

  /**
   * The key of the row of the table having these values (columns: their names, comma separated),
   * the row being added with a new key when there is none.
   */
  protected Integer getKey(String table, String keyColumn, String columns, Object[] values) throws SQLException
  {
    // Cache name: the table plus the values list, e.g. "t [a, null]"; the columns are not part of
    // it.
    String name = table + " " + Arrays.asList(values);
    Integer key = (Integer) keys.get(name);
    if (key != null)
      return key;
    String[] names = columns.split(", ");
    StringBuffer where = new StringBuffer();
    // marks starts with one "?" for the key column and gains one per column, e.g. two columns give
    // "?,?,?".
    StringBuffer marks = new StringBuffer("?");
    List bound = new ArrayList();
    for (int i = 0; i < names.length; i++)
    {
      where.append(i > 0 ? " AND " : "").append(names[i]).append(values[i] == null ? " IS NULL" : "=?");
      marks.append(",?");
      if (values[i] != null)
        bound.add(values[i]);
    }
    key = queryKey("SELECT " + keyColumn + " FROM " + table + " WHERE " + where, bound.toArray());
    if (key == null)
    {
      key = nextKey(table, keyColumn);
      // The insert binds the new key first, then every value, nulls included, matching the marks
      // one to one.
      List row = new ArrayList(Arrays.asList(values));
      row.add(0, key);
      update("INSERT INTO " + table + " (" + keyColumn + ", " + columns + ") VALUES (" + marks + ")", row.toArray());
    }
    keys.put(name, key);
    return key;
  }

  /**
   * The key of the file row of the location: its path relative to the base root, and its zip entry.
   */
  protected Integer getFileKey(String table, Location location) throws SQLException
  {
    // The zip entry is null for a plain file, so that column is matched with IS NULL and inserted
    // as NULL.
    return getKey(table, "file_key", "file_name, zip_entry", new Object[] { connection.getFileName(location.getFile()),
        location.getZipEntry() == null ? null : location.getZipEntry().getName() });
  }

  protected Integer nextKey(String table, String column) throws SQLException
  {
    // The database policy yields the next key for the table's key column.
    return new Integer(connection.getPolicy().nextvalForTable(connection, table, column));
  }

  /**
   * @return the integer of the first row, null when there is no row.
   */
  protected Integer queryKey(String sql, Object[] values) throws SQLException
  {
    PreparedStatement pst = connection.prepareStatement(sql);
    try
    {
      bind(pst, values);
      ResultSet rs = pst.executeQuery();
      // Only the first row is read; any further rows are ignored.
      Integer result = rs.next() ? new Integer(rs.getInt(1)) : null;
      rs.close();
      return result;
    }
    finally
    {
      pst.close();
    }
  }

  protected void update(String sql, Object[] values) throws SQLException
  {
    PreparedStatement pst = connection.prepareStatement(sql);
    try
    {
      bind(pst, values);
      pst.executeUpdate();
    }
    finally
    {
      pst.close();
    }
  }

  /**
   * A null value is bound as a SQL NULL whose type the database infers from its column.
   */
  private static void bind(PreparedStatement pst, Object[] values) throws SQLException
  {
    for (int i = 0; i < values.length; i++)
    {
      // Doubles go through setDouble; other non-null values through setObject, which leaves their
      // SQL type to the driver.
      if (values[i] instanceof Double)
        pst.setDouble(i + 1, ((Double) values[i]).doubleValue());
      else if (values[i] != null)
        pst.setObject(i + 1, values[i]);
      else
        pst.setNull(i + 1, Types.NULL);
    }
  }
}
