/*
 * Singleton dialect for embedded Derby, extended by Cloudscape51Policy. Only pagination differs
 * from the standard SQL defaults.
 */
package org.brametro.jdbc.policies;

import org.brametro.jdbc.DatabasePolicy;
import org.brametro.jdbc.DatabasePolicyVisitor;

/**
 * Apache Derby, embedded. Pagination uses the SQL:2008 OFFSET ... FETCH clause.
 */
public class DerbyPolicy extends DatabasePolicy
{
  public static final DerbyPolicy instance = new DerbyPolicy();

  /**
   * Protected rather than private, so that Cloudscape51Policy can subclass it.
   */
  protected DerbyPolicy()
  {
  }

  public String getPolicyName()
  {
    return "Derby";
  }

  public String getDriverClassName()
  {
    return "org.apache.derby.jdbc.EmbeddedDriver";
  }

  public String getUrlPrefix()
  {
    return "jdbc:derby:";
  }

  public void accept(DatabasePolicyVisitor visitor)
  {
    visitor.visitDerby();
  }

  public String paginationEpilog(int offset, int pageSize)
  {
    // Offset 40 and pageSize 20 give "\nOFFSET 40 ROWS FETCH NEXT 20 ROWS ONLY"; the prolog stays
    // empty.
    return "\nOFFSET " + offset + " ROWS FETCH NEXT " + pageSize + " ROWS ONLY";
  }
}
