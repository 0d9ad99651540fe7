/*
 * Database policy for HypersonicSQL: it gives the driver class, the "jdbc:hsqldb:" URL prefix and
 * the display name, keeps the inherited SQL building, and routes accept to visitHypersonicSQL;
 * instance is the only object the private constructor allows.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * HypersonicSQL (HSQLDB 1.8): LIMIT/OFFSET pagination and ANSI joins, the defaults.
 */
public class HypersonicSQLPolicy extends DatabasePolicy
{
  public static final HypersonicSQLPolicy instance = new HypersonicSQLPolicy();

  private HypersonicSQLPolicy()
  {
  }

  public String getPolicyName()
  {
    return "HypersonicSQL";
  }

  public String getDriverClassName()
  {
    return "org.hsqldb.jdbcDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:hsqldb:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitHypersonicSQL();
  }
}
