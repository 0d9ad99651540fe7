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
 * Panel collecting the parameters needed by Oracle retrieval policy.
 */
public class OraclePanel extends JPanel implements DatabasePolicyPanel
 {
	private HostPortEditor hostPortEditor = null;
	private JLabel jLabelSID = null;
	private JTextField jTextFieldSID = null;

	/** OraclePanel constructor.  */
	public OraclePanel()
   {
		super();
		initialize();
		}
  
  /**
   * Builds the "jdbc:oracle:..." URL.
   * <BR>This function is a service method from the <CODE>DatabasePolicyPanel</CODE> interface.
   * @return The "jdbc:oracle:..." URL provided by the user of this <CODE>OraclePanel</CODE>.
   * @throws DatabasePolicyPanelException A user error has been detected, causing the construction
   * of the URL to fail.
   */
  public String buildJDBCUrl() throws DatabasePolicyPanelException
   {
    try
     {
      // Host and port are checked before the SID, so their errors are reported first.
      String hostname = getHostPortEditor().getHostName();
      int port = getHostPortEditor().getPortNumber();
      String oraSID = getJTextFieldSID().getText().trim();
      // A blank or whitespace-only SID is rejected, and focus is sent to the SID field.
      if (oraSID.length()<=0)
       {
        throw new DatabasePolicyPanelException("Please enter Oracle SID (Service Name)",getJTextFieldSID());
        }
      // e.g. "localhost", 1521 and "MYDB" give "jdbc:oracle:thin:@localhost:1521:MYDB".
      return "jdbc:oracle:thin:@"+hostname+":"+String.valueOf(port)+":"+oraSID;
      }
    catch (HostPortEditorException e)
     {
      throw new DatabasePolicyPanelException(e.getMessage(),e.getFocus());
      }
    }
  /**
   * Initialize this panel.
   * @param keyRadical Parent radical to all keys needed to retrieve property values.
   */
  public void initialValues(String keyRadical)
   {
    // Keys are derived from keyRadical, e.g. "db.oracle" gives "db.oracle.server" and
    // "db.oracle.sid". They must match the keys written by saveValues.
    getHostPortEditor().initialValues(keyRadical+".server");
    Settings.restoreJTextField(keyRadical+".sid",getJTextFieldSID());
    }
  /**
   * Collects values from this panel before it closes.
   * @param keyRadical Parent radical to all keys used to store property values.
   */
  public void saveValues(String keyRadical)
   {
    // Same keys as initialValues, so stored values are restored on the next run.
    getHostPortEditor().saveValues(keyRadical+".server");
    Settings.storeJTextField(keyRadical+".sid",getJTextFieldSID());
    }
	/**
	 * Host/port spans both columns on row 0, with the SID label and field on row 1. The 2-pixel
	 * insets on each side leave a 4-pixel gap between the rows.
	 */
	private void initialize()
   {
		try
    {
			setName("OraclePanel");
			setLayout(new GridBagLayout());
			setSize(427, 69);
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
      add(getJLabelSID(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.anchor = GridBagConstraints.WEST;
      gbc.weightx = 1.0;
      gbc.insets = new Insets(2,0,0,0);
      add(getJTextFieldSID(), gbc);
    	}
    catch (Throwable ivjExc)
    {
			// The error is reported and not rethrown, so the panel may be left partly built.
			handleException(ivjExc);
			}
		}

	/** Handles non-fatal exceptions.  */
	private void handleException(Throwable exception)
  {
		JanisErrorHandler.catchError(exception);
		}
       
  private HostPortEditor getHostPortEditor()
  {
	// Unlike the other getters, this one has no try block, so construction errors go to the
	// caller. The localhost:1521 defaults are set here and can be replaced by initialValues.
	if (hostPortEditor == null)
    {
			hostPortEditor = new HostPortEditor();
			hostPortEditor.setName("HostPortEditor");
			hostPortEditor.setHostName("localhost");
			hostPortEditor.setPortNumber(1521);
		  }
	return hostPortEditor;
	}
       
  private JLabel getJLabelSID()
  {
	if (jLabelSID == null)
    {
			jLabelSID = new JLabel("Oracle SID :");
			jLabelSID.setName("JLabelSID");
		  }
	return jLabelSID;
	}
       
  private JTextField getJTextFieldSID()
  {
	if (jTextFieldSID == null)
    {
			jTextFieldSID = new JTextField();
			jTextFieldSID.setName("JTextFieldSID");
			jTextFieldSID.setColumns(12);
		  }
	return jTextFieldSID;
	}
       
 }
