package janus.gui.jdbc;

import janus.JanisErrorHandler;
import janus.gui.HostPortEditor;
import janus.gui.HostPortEditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

/**
 * Panel collecting the parameters needed by JDBC retrieval policy
 * for PostgreSQL.
 */
public class PostgreSQLPanel extends JPanel implements DatabasePolicyPanel
 {
	private HostPortEditor hostPortEditor;
	private JLabel jLabelDatabase;
	private JTextField jTextFieldDatabase;

	/** PostgreSQLPanel constructor. */
	public PostgreSQLPanel()
   {
		super();
		initialize();
		}
  /**
   * Builds the "jdbc:postgresql..." URL.
   * <BR>This function is a service method from the <CODE>DatabasePolicyPanel</CODE> interface.
   * @return The "jdbc:postgresql..." URL provided by the user of this <CODE>PostgreSQLPanel</CODE>.
   * @throws DatabasePolicyPanelException A user error has been detected, causing the construction
   * of the URL to fail.
   */
  public String buildJDBCUrl() throws DatabasePolicyPanelException
   {
    try
     {
      // Host and port are checked before the database name, so their errors are reported first.
      String host = getHostPortEditor().getHostName();
      int    port  = getHostPortEditor().getPortNumber();
      String database = getJTextFieldDatabase().getText().trim();
      // A blank or whitespace-only database name is rejected, and focus is sent to the database
      // field.
      if (database.length()<=0)
       {
        throw new DatabasePolicyPanelException("Please enter PostgreSQL database name",getJTextFieldDatabase());
        }
      return new StringBuffer().append("jdbc:postgresql://").
                                append(host).
                                append(":").
                                append(String.valueOf(port)).
                                append("/").
                                append(database).
                                toString();
      }
    catch (HostPortEditorException e)
     {
      throw new DatabasePolicyPanelException(e.getMessage(),e.getFocus());
      }
    }
  /**
   * Initializes this panel.
   * @param keyRadical Parent radical to all keys needed to retrieve property values.
   */
  public void initialValues(String keyRadical)
   {
    // Keys are derived from keyRadical, e.g. "db.pg" gives "db.pg.server" and "db.pg.database".
    // They must match the keys written by saveValues.
    getHostPortEditor().initialValues(keyRadical+".server");
    Settings.restoreJTextField(keyRadical+".database",getJTextFieldDatabase());
    }
  /**
   * Collects values from this panel before it closes.
   * @param keyRadical Parent radical to all keys used to store property values.
   */
  public void saveValues(String keyRadical)
   {
    // Same keys as initialValues, so stored values are restored on the next run.
    getHostPortEditor().saveValues(keyRadical+".server");
    Settings.storeJTextField(keyRadical+".database",getJTextFieldDatabase());
    }
  /**
   * Host/port spans both columns on row 0, with the database label and field on row 1. The 2-pixel
   * insets on each side leave a 4-pixel gap between the rows.
   */
  private void initialize()
   {
		try
    {
			setName("PostgreSQLPanel");
			setLayout(new GridBagLayout());
			setSize(422, 58);
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0; 
      gbc.gridy = 0;
      gbc.gridwidth = 2;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      gbc.insets = new Insets(0,0,2,0);
      add(getHostPortEditor(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.insets = new Insets(2,0,0,0);
      add(getJLabelDatabase(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 1.0;
      gbc.insets = new Insets(2,0,0,0);
      add(getJTextFieldDatabase(), gbc);
    	}
    catch (Throwable ivjExc)
     {
			// The error is reported and not rethrown, so the panel may be left partly built.
			handleException(ivjExc);
			}
		}
  /**
   * Handles non-fatal exceptions.
   * @param exception The exception object.
   */
  private void handleException(Throwable exception)
   {
		JanisErrorHandler.catchError(exception);
		}
       
  private HostPortEditor getHostPortEditor()
   {
		// No host or port defaults are set here, unlike the Oracle panel. Values come only from
		// the editor itself or from initialValues.
		if (hostPortEditor == null)
     {
			hostPortEditor = new HostPortEditor();
			hostPortEditor.setName("HostPortEditor");
		  }
		return hostPortEditor;
		}
       
  private JLabel getJLabelDatabase()
   {
		if (jLabelDatabase == null)
     {
			jLabelDatabase = new JLabel("PostgreSQL database :");
			jLabelDatabase.setName("JLabelDatabase");
		  }
		return jLabelDatabase;
		}
       
  private JTextField getJTextFieldDatabase()
   {
		if (jTextFieldDatabase == null)
     {
			jTextFieldDatabase = new JTextField();
			jTextFieldDatabase.setName("JTextFieldDatabase");
			// Sets the preferred width in columns. Because this cell has no fill, the field keeps
			// this width while its cell stretches.
			jTextFieldDatabase.setColumns(12);
		  }
		return jTextFieldDatabase;
		}
       
 }
