/*
 * Base class of the SQL dialects. Subclasses give the name, driver and URL prefix and dispatch to
 * a DatabasePolicyVisitor. The concrete methods build standard SQL strings and run JDBC metadata
 * lookups for subclasses to override. Callers pair the outer-join FROM and WHERE builders, and
 * wrap a statement between paginationProlog and paginationEpilog.
 */
package org.brametro.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL dialect of one kind of database: its JDBC driver and URL prefix, and the SQL pieces that
 * differ between databases (key generation, table lookup, outer joins, pagination).
 * <p>
 * The defaults are standard SQL: ANSI outer joins and LIMIT/OFFSET pagination; a policy overrides
 * what its database does otherwise.
 */
public abstract class DatabasePolicy
{
  /**
   * @return the name shown to the user.
   */
  public abstract String getPolicyName();

  /**
   * @return the class name of the JDBC driver, unique among the policies.
   */
  public abstract String getDriverClassName();

  /**
   * @return the start of the JDBC URLs of this database, e.g. "jdbc:h2:".
   */
  public abstract String getUrlPrefix();

  /**
   * Calls the one visit method matching the policy, so callers can branch on the database kind
   * without instanceof.
   */
  public abstract void accept(DatabasePolicyVisitor visitor);

  /**
   * @return the next key for the integer column of the table: one more than its largest value, 1
   *         when the table is empty.
   */
  public int nextvalForTable(Connection conn, String table, String column) throws SQLException
  {
    // Closing the statement in finally also closes its result set, on success or failure.
    Statement st = conn.createStatement();
    try
    {
      ResultSet rs = st.executeQuery("SELECT MAX(" + column + ") FROM " + table);
      rs.next();
      // MAX over an empty table yields one NULL row, which getInt reads as 0, so the key is 1; a
      // maximum of 41 gives 42.
      return rs.getInt(1) + 1;
    }
    finally
    {
      st.close();
    }
  }

  /**
   * @return true if the table exists, looked up through the JDBC metadata under its name as given,
   *         in upper case and in lower case (databases store unquoted names in one of them).
   */
  public boolean tableExist(Connection conn, String table) throws SQLException
  {
    DatabaseMetaData md = conn.getMetaData();
    // "Decay" is tried as "Decay", "DECAY" and "decay"; the null catalog and schema match any.
    String[] names = { table, table.toUpperCase(), table.toLowerCase() };
    for (int i = 0; i < names.length; i++)
    {
      // The "TABLE" type filter leaves out views.
      ResultSet rs = md.getTables(null, null, names[i], new String[] { "TABLE" });
      try
      {
        // The first name that matches wins; each result set is closed before the next lookup.
        if (rs.next())
        {
          return true;
        }
      }
      finally
      {
        rs.close();
      }
    }
    return false;
  }

  /**
   * FROM part of a right outer join: every row of table2 is kept, joined with the rows of table1
   * meeting all the conditions.
   * 
   * @return "table1 RIGHT OUTER JOIN table2 ON (c1 AND c2...)"
   */
  public String buildRightOuterJoinFromClause(String table1, String table2, OuterJoinCondition[] conditions)
  {
    StringBuffer sb = new StringBuffer();
    sb.append(table1).append(" RIGHT OUTER JOIN ").append(table2).append(" ON (");
    for (int i = 0; i < conditions.length; i++)
    {
      if (i > 0)
      {
        sb.append(" AND ");
      }
      // Each condition is written as "left op right" with single spaces, joined by AND, e.g.
      // "t1.key = t2.key AND t1.mt = 1".
      sb.append(conditions[i].getLeft()).append(' ').append(conditions[i].getOperator()).append(' ')
          .append(conditions[i].getRight());
    }
    sb.append(')');
    return sb.toString();
  }

  /**
   * WHERE part of the same right outer join, for the syntaxes that need one.
   * 
   * @return null here: the ANSI join is all in the FROM part.
   */
  public String buildRightOuterJoinWhereClause(String table1, String table2, OuterJoinCondition[] conditions)
  {
    // Null means the FROM part carries the whole join and no WHERE part is to be added.
    return null;
  }

  /**
   * @return what goes before a SELECT ... ORDER BY statement to get one page of its rows.
   */
  public String paginationProlog()
  {
    // Empty because LIMIT/OFFSET dialects need only the epilog.
    return "";
  }

  /**
   * @return what goes after the statement to get pageSize rows from the offset (0 for the first).
   */
  public String paginationEpilog(int offset, int pageSize)
  {
    // Offset 40 and pageSize 20 give "\nLIMIT 20 OFFSET 40", rows 41 to 60; the ORDER BY keeps
    // pages stable.
    return "\nLIMIT " + pageSize + " OFFSET " + offset;
  }
}
