/*
 * Provides a non-modal dialog where the user types a nuclide query and jumps to the matching
 * material in a chart. Pressing Enter in the field or clicking Go runs
 * GotoHelper.findMatchingMaterial against the material ids of the chart view's mini material
 * matrix. A match closes the dialog. Every lookup that returns, match or not, is published through
 * the PROPERTY_GOTO_MATERIALID property change, so listeners react to the result. Invalid input
 * raises IllegalArgumentException, which is shown as a warning and leaves the stored id unchanged.
 */
package janus.gui.chart;

import janus.JanisErrorHandler;
import janus.database.MaterialId;
import janus.gui.chart.chartview.ChartView;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Collection;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.bugreport.Trace;
import org.brametro.tools.Frames;

public class GotoDialog extends JDialog implements ActionListener, FocusListener {

// ----------------------------------------------------------------------------
// CONSTANTS
// ----------------------------------------------------------------------------

    private final static Color EXAMPLES_COLOR = new Color(0, 128, 192);


  // ----------------------------------------------------------------------------
  // MEMBERS
  // ----------------------------------------------------------------------------


    private final ChartView chartView;

    private JPanel jPanel;
    private JLabel jLabelHelp;

    private JTextField jTextField;
    private JLabel jLabelExamples;
    private JButton jButtonGo;

    public static final String PROPERTY_GOTO_MATERIALID = "gotoMaterialId";
    private MaterialId gotoMaterialId;

  // ----------------------------------------------------------------------------
  // CONSTRUCTORS
  // ----------------------------------------------------------------------------

    public GotoDialog(Browser browser) {
        // The dialog is owned by the browser's frame and is non-modal, so the chart stays usable
        // while it is open.
        super(browser.getFrame(), "Goto...", false);
        this.chartView = browser.getChartView();
        initialize();
    }

    public MaterialId getGotoMaterialId() {
        return gotoMaterialId;
    }

    public void setGotoMaterialId(MaterialId gotoMaterialId) {
        this.gotoMaterialId = gotoMaterialId;

        // Passing null as the old value makes Component.firePropertyChange notify listeners on
        // every call, including a repeat of the same id and a null result when nothing matched.
        firePropertyChange(
            PROPERTY_GOTO_MATERIALID, null, gotoMaterialId);
    }

    public void actionPerformed(ActionEvent ae) {

        // The text field's action event fires on Enter, so Enter and the Go button run the same
        // lookup.
        if (ae.getSource() == getJButtonOk() || ae.getSource() == getJTextField()) {

            Collection materialIds = chartView.getMiniMaterialMatrix().getMaterialIds();
            String text = getJTextField().getText();
            try {
                MaterialId matId = GotoHelper.findMatchingMaterial(materialIds, text);
                Trace.user.info("GotoDialog : ["+text+"] -> " + (matId == null ? "none" : matId.toShortString()));
                if (matId == null) {
                    JOptionPane.showMessageDialog(
                        this,
                        "No nuclide matching ["+text+"]", getTitle(),
                        JOptionPane.INFORMATION_MESSAGE);
                } else {
                  // On a match the dialog is disposed before the property change fires. Listeners
                  // still receive the event, but the dialog is already closed.
                  this.dispose();
                }
                setGotoMaterialId(matId);
            } catch (IllegalArgumentException iae) {
                Trace.user.info("GotoDialog : ["+text+"] -> " + iae.getMessage());
                JOptionPane.showMessageDialog(
                    this, iae.getMessage(),
                    getTitle(), JOptionPane.WARNING_MESSAGE);
            }
            
        }

    }

    public void focusGained(FocusEvent e) {
        if (e.getComponent()==getJTextField()) {
            // Selecting all the text on focus lets a new query replace the previous one without
            // clearing the field by hand.
            getJTextField().selectAll();
        }
    }

    public void focusLost(FocusEvent e) {
        // nothing to do
    }

    private void initialize() {
      try {
        setName("GotoDialog");
        // DISPOSE_ON_CLOSE routes a window close through the overridden dispose, so closing the
        // dialog also calls Frames.saveValues.
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setContentPane(getJPanel());
        setSize(420, 150);

        Frames.initializeJDialog(this);
      } catch (Throwable t) {
        JanisErrorHandler.catchError(t);
      }
    }

    public void dispose() {
        // Frames.saveValues runs before super.dispose, while the window is still intact.
        Frames.saveValues(this);
        super.dispose();
    }

  // ----------------------------------------------------------------------------
  // GUI
  // ----------------------------------------------------------------------------


    private JPanel getJPanel() {
        if (jPanel == null) {
            jPanel = new JPanel(new GridBagLayout());

            GridBagConstraints constraints;

            constraints = new GridBagConstraints();
            constraints.gridx=0;
            constraints.gridy=0;
            constraints.fill=GridBagConstraints.HORIZONTAL;
            constraints.weightx=1.0;
            constraints.insets = new Insets(5, 5, 5, 5);
            // The panel is a single column of four rows: help text, input field, examples, and the
            // Go button. Only the Go button is left at its own size and centred.
            jPanel.add(getJLabelHelp(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx=0;
            constraints.gridy=1;
            constraints.fill=GridBagConstraints.HORIZONTAL;
            constraints.weightx=1.0;
            // The zero bottom inset here and the zero top inset on the examples label keep the
            // examples directly under the field.
            constraints.insets = new Insets(5, 5, 0, 5);
            jPanel.add(getJTextField(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx=0;
            constraints.gridy=2;
            constraints.fill=GridBagConstraints.HORIZONTAL;
            constraints.weightx=1.0;
            constraints.insets = new Insets(0, 5, 5, 5);
            jPanel.add(getJLabelExamples(), constraints);

            constraints = new GridBagConstraints();
            constraints.gridx=0;
            constraints.gridy=3;
            constraints.fill=GridBagConstraints.NONE;
            constraints.anchor=GridBagConstraints.CENTER;
            constraints.insets = new Insets(5, 5, 5, 5);
            jPanel.add(getJButtonOk(), constraints);


        }
        return jPanel;
    }

    private JLabel getJLabelHelp() {
        if (jLabelHelp == null) {
            jLabelHelp = new JLabel();
            jLabelHelp.setText("Enter Z number and/or symbol and/or A number and/or element name...");
        }
        return jLabelHelp;
    }

    private JTextField getJTextField() {
        if (jTextField == null) {
            jTextField = new JTextField();
            jTextField.setColumns(30);

            // The dialog listens to its own field, so Enter calls actionPerformed and gaining
            // focus calls focusGained.
            jTextField.addActionListener(this);
            jTextField.addFocusListener(this);
        }
        return jTextField;
    }

    private JLabel getJLabelExamples() {
        if (jLabelExamples == null) {
            jLabelExamples = new JLabel();
            jLabelExamples.setText("e.g. U235, Fe-nat, 26-FE-56, Boron,...");
            jLabelExamples.setForeground(EXAMPLES_COLOR);
        }
        return jLabelExamples;
    }

    private javax.swing.JButton getJButtonOk() {
        if (jButtonGo == null) {
            jButtonGo = new JButton();
            jButtonGo.setText("  Go  ");
            // This button is the one actionPerformed compares against through getJButtonOk.
            jButtonGo.addActionListener(this);
        }
        return jButtonGo;
    }

}
