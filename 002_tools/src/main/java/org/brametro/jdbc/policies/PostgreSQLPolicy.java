/*
 * Database policy for PostgreSQL that supplies the driver class, URL prefix and display name,
 * relies on the inherited standard SQL building, and routes accept to visitPostgreSQL; instance is
 * the only object the private constructor allows.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * PostgreSQL server. Standard SQL: the defaults apply.
 */
public class PostgreSQLPolicy extends DatabasePolicy
{
  public static final PostgreSQLPolicy instance = new PostgreSQLPolicy();

  private PostgreSQLPolicy()
  {
  }

  public String getPolicyName()
  {
    return "PostgreSQL";
  }

  public String getDriverClassName()
  {
    return "org.postgresql.Driver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:postgresql:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitPostgreSQL();
  }
}
