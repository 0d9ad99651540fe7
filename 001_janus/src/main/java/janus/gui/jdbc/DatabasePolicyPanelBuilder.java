/*
 * Visitor that picks the connection panel for a database policy: the policy calls one visit
 * method, which stores a new panel, and getResult hands that panel back. Each visit replaces any
 * earlier result, and the existingBasesOnly flag reaches only the H2 panel.
 */
package janus.gui.jdbc;

import org.brametro.jdbc.DatabasePolicyVisitor;
import org.brametro.jdbc.policies.Cloudscape51Policy;
import org.brametro.jdbc.policies.DerbyPolicy;
import org.brametro.jdbc.policies.HypersonicSQLPolicy;
import org.brametro.jdbc.policies.OracleLitePolicy;

public class DatabasePolicyPanelBuilder implements DatabasePolicyVisitor {
  private DatabasePolicyPanel result;
  private final boolean       existingBasesOnly;

  /**
   * constructor
   */
  public DatabasePolicyPanelBuilder(boolean existingBasesOnly) {
    this.existingBasesOnly=existingBasesOnly;
    result = null;
  }

  public DatabasePolicyPanel getResult() {
    // Calling getResult before any visit method has run throws instead of returning null.
    if (result == null) {
      throw new IllegalStateException("Visitor was not accepted");
    }
    return result;
  }

  public void visitOracle() {
    result = new OraclePanel();
  }

  public void visitH2() {
    result = new H2Panel(existingBasesOnly);
  }

  public void visitAccess() {
    // Access gets the bare "jdbc:" scheme as its starting text rather than a policy URL prefix.
    result = new DefaultPanel("jdbc:");
  }

  public void visitCloudscape51() {
    result = new DefaultPanel(Cloudscape51Policy.instance.getUrlPrefix());
  }

  public void visitDerby() {
    result = new DefaultPanel(DerbyPolicy.instance.getUrlPrefix());
  }

  public void visitMckoi() {
    result = new MckoiPanel();
  }

  public void visitOracleLite() {
    result = new DefaultPanel(OracleLitePolicy.instance.getUrlPrefix());
  }

  public void visitPostgreSQL() {
    result = new PostgreSQLPanel();
  }

  public void visitHypersonicSQL() {
    result = new DefaultPanel(HypersonicSQLPolicy.instance.getUrlPrefix());
  }

}
