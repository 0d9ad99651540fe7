/*
 * Immutable triple of SQL fragments that DatabasePolicy writes as "left operator right" in
 * outer-join clauses.
 */
package org.brametro.jdbc;

/**
 * One condition of an outer join, e.g. ("t1.key", "=", "t2.key") or ("t1.mt", "=", "1"). See
 * {@link DatabasePolicy#buildRightOuterJoinFromClause(String, String, OuterJoinCondition[])}.
 */
public class OuterJoinCondition
{
  /**
   * Written into SQL as is; nothing is quoted or checked here.
   */
  private final String left;
  private final String operator;
  private final String right;

  public OuterJoinCondition(String left, String operator, String right)
  {
    this.left = left;
    this.operator = operator;
    this.right = right;
  }

  public String getLeft()
  {
    return left;
  }

  public String getOperator()
  {
    return operator;
  }

  public String getRight()
  {
    return right;
  }
}
