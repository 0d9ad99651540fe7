/*
 * Database policy for H2 that supplies the JDBC driver class, URL prefix and display name,
 * inherits every SQL-building default, and sends accept to the visitor's H2 case; the private
 * constructor leaves instance as the only object.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * H2 database, embedded (file) or server. Standard SQL: the defaults apply.
 */
public class H2Policy extends DatabasePolicy
{
  public static final H2Policy instance = new H2Policy();

  private H2Policy()
  {
  }

  public String getPolicyName()
  {
    return "H2";
  }

  public String getDriverClassName()
  {
    return "org.h2.Driver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:h2:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitH2();
  }
}
