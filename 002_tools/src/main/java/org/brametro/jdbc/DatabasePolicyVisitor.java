/*
 * Lets code branch on the kind of database. Each policy's accept calls exactly one of these
 * methods, so a new policy needs a new method here.
 */
package org.brametro.jdbc;

/**
 * Visitor over the database policies: one visit method per policy of
 * {@link org.brametro.jdbc.policies.AllPolicies}.
 */
public interface DatabasePolicyVisitor
{
  public void visitOracle();

  public void visitH2();

  public void visitAccess();

  public void visitCloudscape51();

  public void visitDerby();

  public void visitMckoi();

  public void visitOracleLite();

  public void visitPostgreSQL();

  public void visitHypersonicSQL();
}
