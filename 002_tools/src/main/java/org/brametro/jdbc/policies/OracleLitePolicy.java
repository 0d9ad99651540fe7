/*
 * Oracle Lite policy built as a subclass of OraclePolicy, so it keeps the comma-listed outer joins
 * marked with "(+)" and the ROWNUM pagination, and replaces only the driver, URL prefix, name and
 * visitor case.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * Oracle Lite, the embedded Oracle: same SQL as the Oracle server.
 */
public class OracleLitePolicy extends OraclePolicy
{
  public static final OracleLitePolicy instance = new OracleLitePolicy();

  private OracleLitePolicy()
  {
  }

  public String getPolicyName()
  {
    return "Oracle Lite";
  }

  public String getDriverClassName()
  {
    return "oracle.lite.poljdbc.POLJDBCDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:polite:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitOracleLite();
  }
}
