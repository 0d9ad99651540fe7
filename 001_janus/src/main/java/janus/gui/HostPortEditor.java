/*
 * Shows a small panel with a host field and a port field, laid out on one row, and reads their
 * contents back as validated values. initialize places the lazily built labels and fields, and the
 * getters throw HostPortEditorException, which carries the offending field, when the text is empty
 * or the port does not parse. initialValues and saveValues load and store both fields in Settings
 * under keys derived from one caller-supplied prefix. setEnabled passes the enabled state down to
 * every child component, and main opens the panel in a test bench with buttons that call the
 * setters.
 */
package janus.gui;

import janus.JanisErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.brametro.settings.Settings;
import org.brametro.tools.JComponentTestBench;

/**
 * Small panel for editing host and port
 */
public class HostPortEditor extends JPanel {

    private JLabel jLabelHost;
    private JLabel jLabelPort;
    private JTextField jTextFieldHost;
    private JTextField jTextFieldPort;

    /**
     * Calling initialize here means all four components exist and are laid out as soon as the
     * constructor returns.
     */
    public HostPortEditor() {
        super();
        initialize();
    }

    /**
     * A main() method
     */
    static public void main(String[] args) {
        // Any failure while starting the bench is printed to standard output instead of escaping
        // from main.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            JComponentTestBench bench = new JComponentTestBench(new HostPortEditor());
            // Each button calls the named public setter by reflection with the given argument type
            // and value, so a renamed setter stops these buttons from working.
            bench.addButton("setHostName(null)", "setHostName", String.class, null);
            bench.addButton("setHostName(locahost)", "setHostName", String.class,
                            "localhost");
            bench.addButton("setPortNumber(1251)", "setPortNumber", int.class,
                            new Integer(1251));
            bench.go();
        } catch (Throwable t) {
            t.printStackTrace(System.out);
        }
    }

    /**
     * @throws HostPortEditorException when hostName current editor is incorrect
     */
    public String getHostName() throws HostPortEditorException {
        // The text is trimmed first, so a field holding only spaces counts as empty and is
        // rejected.
        String result = getJTextFieldHost().getText().trim();
        if (result.length() <= 0) {
            throw new HostPortEditorException(
                "Please enter a host name or IP", getJTextFieldHost());
        }
        return result;
    }

    public void setHostName(String hostName) {
        getJTextFieldHost().setText(hostName);
    }

    /**
     * @throws HostPortEditorException when portNumber current editor is incorrect
     */
    public int getPortNumber() throws HostPortEditorException {
        // The trimmed text must be non-empty, parse as an int and fall within 0 to 65536
        // inclusive; for example " 8080 " returns 8080, while "abc" and "70000" both throw.
        String sPort = getJTextFieldPort().getText().trim();
        if (sPort.length() <= 0) {
            throw new HostPortEditorException(
                "Please enter a port number", getJTextFieldPort());
        }
        try {
            int result = Integer.parseInt(sPort);
            if (result < 0 || result > 65536) {
                // This exception is not a NumberFormatException, so it passes through the catch
                // below and keeps its range-specific message.
                throw new HostPortEditorException(
                    "Please enter a valid port number (0-65536)", getJTextFieldPort());
            }
            return result;
        } catch (NumberFormatException e) {
            throw new HostPortEditorException(
                "Please enter a valid port number", getJTextFieldPort());
        }
    }

    public void setPortNumber(int port) {
        getJTextFieldPort().setText(Integer.toString(port));
    }

    /**
     * Restores values from the settings
     */
    public void initialValues(String keyRadical) {
        // The same keyRadical must be given to saveValues for a round trip; for example the prefix
        // "server" reads the keys "server.host" and "server.port".
        Settings.restoreJTextField(keyRadical + ".host", getJTextFieldHost());
        Settings.restoreJTextField(keyRadical + ".port", getJTextFieldPort());
    }

    /**
     * Saves values to settings
     */
    public void saveValues(String keyRadical) {
        Settings.storeJTextField(keyRadical + ".host", getJTextFieldHost());
        Settings.storeJTextField(keyRadical + ".port", getJTextFieldPort());
    }

    /**
     * Enables all components
     */
    public void setEnabled(boolean enabled) {
        // JPanel.setEnabled does not cascade to child components, so each label and field is
        // switched explicitly.
        super.setEnabled(enabled);
        getJLabelHost().setEnabled(enabled);
        getJTextFieldHost().setEnabled(enabled);
        getJLabelPort().setEnabled(enabled);
        getJTextFieldPort().setEnabled(enabled);
    }

    private void initialize() {
        try {
            setName("HostPortEditor");
            setLayout(new GridBagLayout());
            setSize(449, 39);
            GridBagConstraints constraints;

            constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.insets = new Insets(0, 0, 0, 4);
            add(getJLabelHost(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx = 1;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            // Extra horizontal space is shared between the two fields in the ratio 1.0 to 0.3; for
            // example 130 spare pixels give about 100 to the host field and 30 to the port field,
            // while the labels keep their preferred width.
            constraints.weightx = 1.0;
            constraints.insets = new Insets(0, 4, 0, 4);
            add(getJTextFieldHost(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx = 2;
            constraints.gridy = 0;
            constraints.insets = new Insets(0, 4, 0, 4);
            add(getJLabelPort(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx = 3;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 0.3;
            constraints.insets = new Insets(0, 4, 0, 0);
            add(getJTextFieldPort(), constraints);
        } catch (Throwable t) {
            // Any failure while building the layout goes to the application error handler, so the
            // constructor still returns, possibly with a partly built panel.
            handleException(t);
        }
    }

    private void handleException(Throwable exception) {
        JanisErrorHandler.catchError(exception);
    }

    private JLabel getJLabelHost() {
        // Each getter builds its component on the first call and returns the same instance
        // afterwards, so every method works on the widgets that initialize added.
        if (jLabelHost == null) {
            jLabelHost = new JLabel("Host :");
            jLabelHost.setName("JLabelHost");
        }
        return jLabelHost;
    }

    private JLabel getJLabelPort() {
        if (jLabelPort == null) {
            jLabelPort = new JLabel("port :");
            jLabelPort.setName("JLabelPort");
        }
        return jLabelPort;
    }

    private JTextField getJTextFieldHost() {
        if (jTextFieldHost == null) {
            jTextFieldHost = new JTextField();
            jTextFieldHost.setName("JTextFieldHost");
            // The column counts, 20 for host and 7 for port, set the preferred widths that
            // GridBagLayout starts from before it shares out extra space.
            jTextFieldHost.setColumns(20);
        }
        return jTextFieldHost;
    }

    private JTextField getJTextFieldPort() {
        if (jTextFieldPort == null) {
            jTextFieldPort = new JTextField();
            jTextFieldPort.setName("JTextFieldPort");
            jTextFieldPort.setColumns(7);
        }
        return jTextFieldPort;
    }

}
