/*
 * Database policy for Mckoi that supplies the driver class, URL prefix and display name, keeps all
 * inherited SQL defaults, and dispatches accept to visitMckoi; the private constructor leaves
 * instance as the only object.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * Mckoi SQL database, embedded or server.
 */
public class MckoiPolicy extends DatabasePolicy
{
  public static final MckoiPolicy instance = new MckoiPolicy();

  private MckoiPolicy()
  {
  }

  public String getPolicyName()
  {
    return "Mckoi";
  }

  public String getDriverClassName()
  {
    return "com.mckoi.JDBCDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:mckoi:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitMckoi();
  }
}
