/*
 * Fixed, read-only registry of the policy singletons. iterator is the only access and yields them
 * in the listed order, H2 first and Access last.
 */
package org.brametro.jdbc.policies;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.brametro.jdbc.DatabasePolicy;

/**
 * Every known database policy, in the order they are offered to the user.
 */
public class AllPolicies
{
  /**
   * An unmodifiable view over a fixed array, so the iterator's remove throws
   * UnsupportedOperationException.
   */
  private static final List policies = Collections.unmodifiableList(Arrays.asList(new DatabasePolicy[] {
      H2Policy.instance, PostgreSQLPolicy.instance, OraclePolicy.instance, OracleLitePolicy.instance,
      DerbyPolicy.instance, Cloudscape51Policy.instance, HypersonicSQLPolicy.instance, MckoiPolicy.instance,
      AccessPolicy.instance }));

  private AllPolicies()
  {
    // not constructible
  }

  /**
   * @return an iterator over the DatabasePolicy instances.
   */
  public static Iterator iterator()
  {
    return policies.iterator();
  }
}
