/*
 * Oracle server policy giving the driver, the thin URL prefix and the name, plus SQL in Oracle's
 * own form. A right outer join is split in two: the FROM part only lists both tables, and the
 * WHERE part carries the conditions with "(+)" on table1's columns, so the two methods must be
 * used together. Pagination wraps the statement between paginationProlog and paginationEpilog.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.OuterJoinCondition;

/**
 * Oracle server (thin driver). Outer joins use the Oracle "(+)" syntax, pagination the ROWNUM
 * pseudo column.
 */
public class OraclePolicy extends DatabasePolicy
{
  public static final OraclePolicy instance = new OraclePolicy();

  /**
   * Protected, unlike the other policies, so that OracleLitePolicy can extend this class.
   */
  protected OraclePolicy()
  {
  }

  public String getPolicyName()
  {
    return "Oracle";
  }

  public String getDriverClassName()
  {
    return "oracle.jdbc.driver.OracleDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:oracle:thin:@";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitOracle();
  }

  /**
   * @return "table1, table2": the join is in the WHERE part.
   */
  public String buildRightOuterJoinFromClause(String table1, String table2, OuterJoinCondition[] conditions)
  {
    return table1 + ", " + table2;
  }

  /**
   * @return the conditions joined by AND, "(+)" marking the columns of table1, the optional side:
   *         "table1.a(+) = table2.b AND table1.c(+) = 1".
   */
  public String buildRightOuterJoinWhereClause(String table1, String table2, OuterJoinCondition[] conditions)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < conditions.length; i++)
    {
      if (i > 0)
      {
        sb.append(" AND ");
      }
      sb.append(markOptional(table1, conditions[i].getLeft())).append(' ').append(conditions[i].getOperator())
          .append(' ').append(markOptional(table1, conditions[i].getRight()));
    }
    return sb.toString();
  }

  private static String markOptional(String table1, String operand)
  {
    // Only an operand written as "table1.column" gets the mark: with table1 "A", "A.x" becomes
    // "A.x(+)", while "B.y" and a constant such as "1" are left unchanged.
    return operand.startsWith(table1 + ".") ? operand + "(+)" : operand;
  }

  /**
   * The statement becomes a subquery numbered by ROWNUM; the rows come with one more column, the
   * row number, at the end.
   */
  public String paginationProlog()
  {
    return "SELECT * FROM (SELECT page_.*, ROWNUM rownum_ FROM (\n";
  }

  public String paginationEpilog(int offset, int pageSize)
  {
    // With offset 20 and pageSize 10, the inner query keeps ROWNUM <= 30 and the outer query keeps
    // rownum_ > 20, which gives rows 21 to 30.
    return "\n) page_ WHERE ROWNUM <= " + (offset + pageSize) + ") WHERE rownum_ > " + offset;
  }
}
