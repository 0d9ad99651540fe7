package janus.gui.jdbc;

/**
 * Panel collecting the parameters of one database policy, and building its JDBC URL.
 */
public interface DatabasePolicyPanel {

  /**
   * Builds the JDBC URL from the values typed in the panel.
   * @throws DatabasePolicyPanelException a value typed is not valid
   */
  public String buildJDBCUrl() throws DatabasePolicyPanelException;

  /**
   * Restores the values of the panel from the settings.
   * @param keyRadical parent radical of the keys
   */
  public void initialValues(String keyRadical);

  /**
   * Stores the values of the panel in the settings.
   * @param keyRadical parent radical of the keys
   */
  public void saveValues(String keyRadical);
}
