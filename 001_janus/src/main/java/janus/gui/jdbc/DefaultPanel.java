/*
 * Generic connection panel with a single URL text field. The field starts with the prefix given to
 * the constructor, and buildJDBCUrl checks and returns whatever the user typed. initialValues and
 * saveValues persist the text under keyRadical plus ".url", so the caller chooses the settings
 * namespace.
 */
package janus.gui.jdbc;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

public class DefaultPanel extends JPanel implements DatabasePolicyPanel {
  private JLabel     jLabelUrl       = null;
  private JTextField jTextFieldUrl   = null;

  /**
   * Must be assigned before initialize runs, because getJTextFieldUrl reads it when it first
   * creates the field.
   */
  private final String  urlPrefix;
  public DefaultPanel(String urlPrefix) {
    super();
    this.urlPrefix=urlPrefix;
    initialize();
  }

  /**
   * Return the builded JDBC URL
   */
  public String buildJDBCUrl() throws DatabasePolicyPanelException {
    // Surrounding spaces are dropped before the check, so "  jdbc:derby:db " yields
    // "jdbc:derby:db"; the check is case-sensitive, so "JDBC:derby:db" is rejected, and the
    // exception carries the field it concerns.
    String jdbcUrl = this.getJTextFieldUrl().getText().trim();
    if(! jdbcUrl.startsWith("jdbc:")) {
      throw new DatabasePolicyPanelException("JDBC URL should start with 'jdbc:'", getJTextFieldUrl());
    }
    return jdbcUrl;
  }

  /**
   * Initial values of the IHM
   */
  public void initialValues(String keyRadical) {
    // With keyRadical "db" the key is "db.url".
    Settings.restoreJTextField(keyRadical+".url", getJTextFieldUrl());
  }
  /**
   * Save the values of the IHM
   */
  public void saveValues(String keyRadical) {
    Settings.storeJTextField(keyRadical+".url", getJTextFieldUrl());
  }

  /**
   * This method initializes this
   *
   */
  private void initialize() {
    // Any Throwable during layout goes to the error handler instead of escaping the constructor.
    try {
      this.setName("DefaultPanel");
      this.setLayout(new GridBagLayout());
      this.setSize(373, 61);
      GridBagConstraints gbc;
      gbc=new GridBagConstraints();
      gbc.gridx=0;
      gbc.gridy=0;
      gbc.insets=new Insets(0, 0, 0, 2);
      this.add(getJLabelUrl(), gbc);
      gbc=new GridBagConstraints();
      gbc.gridx=1;
      gbc.gridy=0;
      gbc.fill=GridBagConstraints.HORIZONTAL;
      gbc.weightx=1.0D;
      gbc.insets=new Insets(0, 2, 0, 0);
      this.add(getJTextFieldUrl(), gbc);
    } catch (Throwable ivjExc) {
      handleException(ivjExc);
    }
  }

  /**
   * Catch exceptions
   */
  private void handleException(Throwable exception) {
    JanisErrorHandler.catchError(exception);
  }

  /**
   * This method initializes jLabelUrl
   *
   */
  private JLabel getJLabelUrl() {
    if (jLabelUrl == null) {
      jLabelUrl=new JLabel("JDBC URL :");
      jLabelUrl.setName("JLabelUrl");
    }
    return jLabelUrl;
  }

  /**
  * This method initializes jTextFieldUrl
  *
  */
  private JTextField getJTextFieldUrl() {
    // Created on the first call only; later calls return the same field, so initialize and the
    // settings methods all act on one component.
    if (jTextFieldUrl == null) {
      jTextFieldUrl = new JTextField();
      jTextFieldUrl.setName("JTextFieldUrl");
      jTextFieldUrl.setText(urlPrefix);
    }
    return jTextFieldUrl;
  }
}
