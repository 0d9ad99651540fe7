/*
 * Dialect that inherits Derby's OFFSET ... FETCH pagination and changes only the name, driver, URL
 * prefix and visitor call.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * IBM Cloudscape 5.1, the database Derby comes from: same SQL as Derby.
 */
public class Cloudscape51Policy extends DerbyPolicy
{
  /**
   * Possible only because DerbyPolicy's constructor is protected rather than private.
   */
  public static final Cloudscape51Policy instance = new Cloudscape51Policy();

  private Cloudscape51Policy()
  {
  }

  public String getPolicyName()
  {
    return "Cloudscape 5.1";
  }

  public String getDriverClassName()
  {
    return "com.ibm.db2j.jdbc.DB2jDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:db2j:";
  }

  /**
   * Overrides Derby's accept so that visitors see Cloudscape, not Derby.
   */
  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitCloudscape51();
  }
}
