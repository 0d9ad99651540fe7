/*
 * Swing panel that lets the user choose between embedded mode (a path to a Mckoi '.conf' file) and
 * server mode (host and port), and turns that choice into a Mckoi JDBC URL. Both radio buttons
 * share one ButtonGroup and report changes through the inner listener to
 * onRadioButtonItemStateChanged, which calls setMode. setMode records currentMode and enables only
 * the editor that matches it. buildJDBCUrl reads currentMode to decide which editor to read.
 * Components are created lazily by their getters, and nothing is restored or stored between
 * sessions.
 */
package janus.gui.jdbc;

import janus.JanisErrorHandler;
import janus.gui.HostPortEditor;
import janus.gui.HostPortEditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.brametro.tools.directorychooser.PathEditor;

/**
 * Panel collecting the parameters required by the JDBC database retrieval policy
 * for Mckoi SQL driver.
 * <BR>Both embedded and server mode of operation of Mckoi can be chosen.
 */
public class MckoiPanel extends JPanel implements DatabasePolicyPanel
 {
  
  private JRadioButton jRadioEmbedded;
  private JRadioButton jRadioServer;
  private ButtonGroup buttonGroup;
  private PathEditor pathEditorEmbedded;
  private HostPortEditor hostPortEditorServer;
  /** Event handler class for Mckoi Panel GUI.  */
  private class IvjEventHandler implements ItemListener
   {
    /**
     * Both buttons are routed to the same handler; the source checks only keep out events from any
     * other component.
     */
    public void itemStateChanged(ItemEvent e)
     {
      if (e.getSource()==MckoiPanel.this.getJRadioButtonServer())
       {
        MckoiPanel.this.onRadioButtonItemStateChanged(e);
        }
      if (e.getSource()==MckoiPanel.this.getJRadioButtonEmbedded())
       {
        MckoiPanel.this.onRadioButtonItemStateChanged(e);
        }
      }
    }
  
  /** GUI event handler.  */
  private IvjEventHandler eventHandler = new IvjEventHandler();
  private static final int MODE_EMBEDDED = 1;
  private static final int MODE_SERVER = 2;
  /**
   * -1 means no mode has been chosen yet, so buildJDBCUrl falls into its default branch. Because
   * -1 matches neither constant, the first selection always gets past the equality check in
   * setMode.
   */
  private int currentMode = -1;

  /** MckoiPanel constructor.  */
  public MckoiPanel()
   {
    super();
    initialize();
    }

  /**
   * Builds the "jdbc:mckoi:..." URL.
   * <BR>This function is a service method from the <CODE>DatabasePolicyPanel</CODE> interface.
   * @return The "jdbc:mckoi:..." URL provided by the user of this <CODE>MckoiPanel</CODE>.
   * @throws DatabasePolicyPanelException A user error has been detected, causing the construction
   * of the URL to fail.
   */
  public String buildJDBCUrl() throws DatabasePolicyPanelException
   {
    switch (currentMode)
     {
      case MODE_EMBEDDED :
       {
        File confFile = getPathEditorEmbedded().getFile();
        // The trimmed text is used only for the empty check and the suffix test; the URL is built
        // from the File itself.
        String confFilePath = confFile.getPath().trim();
        if (confFilePath.length()<=0)
         {
          throw new DatabasePolicyPanelException("Please enter path for a Mckoi '.conf' file",getPathEditorEmbedded());
          }
        if (!confFilePath.endsWith(".conf"))
         {
          confFile = new File(confFile,"db.conf");
          }
        return "jdbc:mckoi:local://"+confFile.getPath(); 
        }     
      case MODE_SERVER : 
       {
        try
         {
          String hostname = getHostPortEditorServer().getHostName();
          int port = getHostPortEditorServer().getPortNumber();
          return "jdbc:mckoi://"+hostname+":"+String.valueOf(port); 
          }
        catch (HostPortEditorException e)
         {
          // The editor's message and focus component are passed on, so the caller can point the
          // user at the field in error.
          throw new DatabasePolicyPanelException(e.getMessage(),e.getFocus());
          }
        }
      default :
       {
        throw new DatabasePolicyPanelException("Please choose either Embedded or Server mode",getJRadioButtonEmbedded());
        }
      }
    }
  /**
   * Mckoi doesn't need specific initialization. Therefore,
   * this method is empty.
   * @param keyRadical Parent radical to all keys needed to retrieve property values.
   */
  public void initialValues(String keyRadical) {}
  /**
   * Mckoi doesn't store any values. Therefore,
   * this method is empty.
   * @param keyRadical Parent radical to all keys used to store property values.
   */
  public void saveValues(String keyRadical) {}
  private void initialize()
   {
		try
   	{
			setName("MckoiPanel");
			setLayout(new GridBagLayout());
			setSize(417, 52);
      GridBagConstraints gbc;
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(getJRadioButtonEmbedded(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 0;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(getPathEditorEmbedded(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 0; gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      add(getJRadioButtonServer(), gbc);
      gbc = new GridBagConstraints();
      gbc.gridx = 1; gbc.gridy = 1;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      gbc.weightx = 1.0;
      add(getHostPortEditorServer(), gbc);
      // Selecting the button fires a SELECTED event, which sets embedded mode and disables the
      // server editor. Without this call, currentMode would stay -1 and both editors would remain
      // enabled.
      getJRadioButtonEmbedded().setSelected(true);
			}
    catch (Throwable ivjExc)
     {
			// Failures are passed to the application error handler rather than thrown, so the
			// constructor still returns, possibly with only part of the panel built.
			handleException(ivjExc);
			}
    }
 
	/** Handle non-fatal exceptions.  */
	private void handleException(Throwable exception)
   {
		JanisErrorHandler.catchError(exception);
		}

  /**
   * Return {@code buttonGroup}.
   * @return the buttonGroup
   */
  private ButtonGroup getButtonGroup() 
   {
  	if (buttonGroup == null)
     {
			buttonGroup = new ButtonGroup();
			}
		return buttonGroup;
    }

  private JRadioButton getJRadioButtonEmbedded()
   {
		if (jRadioEmbedded == null)
     {
			try
       {
				jRadioEmbedded = new JRadioButton("Embedded :");
				jRadioEmbedded.setName("JRadioButtonEmbedded");
        // Group membership means that selecting one button deselects the other, which also fires
        // an item event for the deselected button.
        getButtonGroup().add(jRadioEmbedded);
				jRadioEmbedded.addItemListener(eventHandler);
   			}
      catch (Throwable ivjExc)
       {
				handleException(ivjExc);
				}
    	}
		return jRadioEmbedded;
		}
       
  private JRadioButton getJRadioButtonServer()
   {
		if (jRadioServer == null)
     {
			try
       {
				jRadioServer = new JRadioButton("Server :");
				jRadioServer.setName("JRadioButtonServer");
        getButtonGroup().add(jRadioServer);
				jRadioServer.addItemListener(eventHandler);
   			}
      catch (Throwable ivjExc)
       {
				handleException(ivjExc);
				}
    	}
		return jRadioServer;
		}

  private PathEditor getPathEditorEmbedded()
   {
		if (pathEditorEmbedded == null)
     {
			try
       {
				pathEditorEmbedded = new PathEditor();
        pathEditorEmbedded.setName("EmbeddedPathEditor");
        pathEditorEmbedded.setLabel(".conf file :");
			  }
      catch (Throwable ivjExc)
       {
				handleException(ivjExc);
				}
   		}
		return pathEditorEmbedded;
		}
       
  private HostPortEditor getHostPortEditorServer()
   {
		if (hostPortEditorServer == null)
     {
			try
       {
				hostPortEditorServer = new HostPortEditor();
				hostPortEditorServer.setName("HostPortEditor");
        }
      catch (Throwable ivjExc)
       {
				handleException(ivjExc);
				}
    	}
		return hostPortEditorServer;
		}
       
  private void onRadioButtonItemStateChanged(ItemEvent itemEvent)
   {
    try
     {
      // A switch fires DESELECTED for the old button and SELECTED for the new one. Only SELECTED
      // is acted on, so each switch calls setMode exactly once.
      if (itemEvent.getStateChange()!=ItemEvent.SELECTED)
       {
        return;
        }
      if (itemEvent.getSource()==getJRadioButtonEmbedded())
       {
        setMode(MODE_EMBEDDED);
        }
      else if (itemEvent.getSource()==getJRadioButtonServer())
       {
        setMode(MODE_SERVER);
        }
      }
    catch (Throwable t)
     {
      handleException(t);
      }
    }
       
  private void setMode(int newMode)
   {
    // Selecting the mode that is already current leaves the editors untouched.
    if (newMode==currentMode)
     {
      return;
      }
    currentMode = newMode;
    // Exactly one of the two editors is enabled after any valid mode change.
    getPathEditorEmbedded().setEnabled(newMode==MODE_EMBEDDED);
    getHostPortEditorServer().setEnabled(newMode==MODE_SERVER);
    }   
  
 }
