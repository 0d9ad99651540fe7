/*
 * Singleton dialect for Access through the ODBC bridge. It supplies the name, driver class and URL
 * prefix, and keeps every SQL-building method of DatabasePolicy.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * Microsoft Access through the JDBC-ODBC bridge.
 */
public class AccessPolicy extends DatabasePolicy
{
  /**
   * The only instance, since the constructor is private; AllPolicies lists it.
   */
  public static final AccessPolicy instance = new AccessPolicy();

  private AccessPolicy()
  {
  }

  public String getPolicyName()
  {
    return "MS Access (ODBC)";
  }

  public String getDriverClassName()
  {
    return "sun.jdbc.odbc.JdbcOdbcDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:odbc:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitAccess();
  }
}
