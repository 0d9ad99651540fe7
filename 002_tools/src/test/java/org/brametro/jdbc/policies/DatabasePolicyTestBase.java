/*
 * JUnit base class that runs a DatabasePolicy against a live connection supplied by a subclass.
 * Each test starts from freshly created pt_items and pt_sections tables, after dropping any
 * leftovers found through the policy's own table lookup, and the tables are dropped again
 * afterwards. The tests check key generation, table lookup in either case, pagination wrapping of
 * a query, and the right outer join clauses the policy builds.
 */
package org.brametro.jdbc.policies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.OuterJoinCondition;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The SQL of a policy run on its database: tables "pt_items" (key, value) and "pt_sections" (key,
 * mt) are made for each test and dropped after.
 */
public abstract class DatabasePolicyTestBase
{
  protected Connection conn;

  protected abstract DatabasePolicy getPolicy();

  protected abstract Connection openConnection() throws Exception;

  @Before
  public void setUp() throws Exception
  {
    conn = openConnection();
    // Dropping first means a table left behind by an interrupted run does not make CREATE TABLE
    // fail.
    dropTables();
    execute("CREATE TABLE pt_items (item_key INTEGER PRIMARY KEY, name VARCHAR(20))");
    execute("CREATE TABLE pt_sections (item_key INTEGER, mt INTEGER)");
  }

  @After
  public void tearDown() throws Exception
  {
    dropTables();
    conn.close();
  }

  /**
   * The cleanup depends on tableExist, the same policy method that tableExistWhateverTheCase
   * checks.
   */
  private void dropTables() throws SQLException
  {
    if (getPolicy().tableExist(conn, "pt_items"))
    {
      execute("DROP TABLE pt_items");
    }
    if (getPolicy().tableExist(conn, "pt_sections"))
    {
      execute("DROP TABLE pt_sections");
    }
  }

  private void execute(String sql) throws SQLException
  {
    Statement st = conn.createStatement();
    st.executeUpdate(sql);
    st.close();
  }

  /** inserts an item with the key the policy gives */
  private int addItem(String name) throws SQLException
  {
    // The key comes from the policy, not from the database; nextvalCountsFromOne checks how it
    // follows the existing keys.
    int key = getPolicy().nextvalForTable(conn, "pt_items", "item_key");
    PreparedStatement pst = conn.prepareStatement("INSERT INTO pt_items (item_key, name) VALUES (?, ?)");
    pst.setInt(1, key);
    pst.setString(2, name);
    pst.executeUpdate();
    pst.close();
    return key;
  }

  private List queryInts(String sql) throws SQLException
  {
    List result = new ArrayList();
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery(sql);
    while (rs.next())
    {
      result.add(new Integer(rs.getInt(1)));
    }
    st.close();
    return result;
  }

  @Test
  public void nextvalCountsFromOne() throws SQLException
  {
    // On an empty table the first key is 1, and each new key is one above the highest present:
    // after an explicit 10, the next is 11.
    assertEquals(1, addItem("a"));
    assertEquals(2, addItem("b"));
    execute("INSERT INTO pt_items (item_key, name) VALUES (10, 'c')");
    assertEquals(11, addItem("d"));
  }

  @Test
  public void tableExistWhateverTheCase() throws SQLException
  {
    assertTrue(getPolicy().tableExist(conn, "pt_items"));
    assertTrue(getPolicy().tableExist(conn, "PT_ITEMS"));
    assertFalse(getPolicy().tableExist(conn, "pt_missing"));
  }

  @Test
  public void pagedSelect() throws SQLException
  {
    for (int i = 0; i < 7; i++)
    {
      addItem("n" + i);
    }
    DatabasePolicy p = getPolicy();
    // Keys are 1 to 7, and the assertion requires the epilog with 2 and 3 to skip 2 rows and
    // return 3: keys 3, 4, 5.
    String sql = p.paginationProlog() + "SELECT item_key FROM pt_items\nORDER BY item_key" + p.paginationEpilog(2, 3);
    assertEquals(list(new int[] { 3, 4, 5 }), queryInts(sql));
    // From offset 6, only one of the 3 rows requested remains: key 7.
    sql = p.paginationProlog() + "SELECT item_key FROM pt_items\nORDER BY item_key" + p.paginationEpilog(6, 3);
    assertEquals(list(new int[] { 7 }), queryInts(sql));
  }

  @Test
  public void rightOuterJoinKeepsAllRowsOfSecondTable() throws SQLException
  {
    addItem("a");
    addItem("b");
    addItem("c");
    // Item 2 has a section with mt 102, which the mt = 1 condition must reject without dropping
    // item 2.
    execute("INSERT INTO pt_sections (item_key, mt) VALUES (1, 1)");
    execute("INSERT INTO pt_sections (item_key, mt) VALUES (2, 102)");
    // Both conditions belong to the join, so a section that fails mt = 1 gives null section
    // columns instead of removing the item row.
    OuterJoinCondition[] ojcs = { new OuterJoinCondition("pt_sections.item_key", "=", "pt_items.item_key"),
        new OuterJoinCondition("pt_sections.mt", "=", "1") };
    String where = getPolicy().buildRightOuterJoinWhereClause("pt_sections", "pt_items", ojcs);
    // The policy may express the join in the FROM clause, the WHERE clause or both; a null WHERE
    // part adds nothing.
    String sql = "SELECT pt_items.item_key, pt_sections.mt FROM "
        + getPolicy().buildRightOuterJoinFromClause("pt_sections", "pt_items", ojcs)
        + (where == null ? "" : " WHERE " + where) + " ORDER BY pt_items.item_key";
    Statement st = conn.createStatement();
    ResultSet rs = st.executeQuery(sql);
    List rows = new ArrayList();
    while (rs.next())
    {
      int mt = rs.getInt(2);
      // getInt returns 0 for SQL NULL, so wasNull tells a missing section apart from an mt of 0.
      String mtText = rs.wasNull() ? "null" : String.valueOf(mt);
      rows.add(rs.getInt(1) + ":" + mtText);
    }
    st.close();
    List expected = new ArrayList();
    // Every item appears exactly once: item 1 with its matching section, items 2 and 3 with null.
    expected.add("1:1");
    expected.add("2:null");
    expected.add("3:null");
    assertEquals(expected, rows);
  }

  private static List list(int[] values)
  {
    List result = new ArrayList();
    for (int i = 0; i < values.length; i++)
    {
      result.add(new Integer(values[i]));
    }
    return result;
  }
}
