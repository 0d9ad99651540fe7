/*
 * Modal progress dialog that listens to an Import and reports on it. A label shows the current
 * phase, a text area collects warning and error messages, and a progress bar follows the import's
 * progress. Each Swing component is created lazily by its getter, and the components are laid out
 * in four rows. onImportEvent updates these components and counts warnings and errors. importEnd
 * is called by OpenFile after a successful import. It either closes the dialog and continues to
 * the strategy at once, or, when problems were counted, shows a summary and waits for the Ok
 * button.
 */
package janus.format.tools;

import janus.JanisErrorHandler;

import org.brametro.tools.Frames;

public class OpenFileNotificationOutput extends javax.swing.JDialog implements
    ImportListener
{
  private javax.swing.JPanel ivjJFrameContentPane = null;
  private javax.swing.JLabel ivjJLabelCurrentPhase = null;
  private javax.swing.JProgressBar ivjJProgressBar = null;
  private javax.swing.JScrollPane ivjJScrollPaneMessages = null;
  private javax.swing.JTextArea ivjJTextAreaMessages = null;
  private javax.swing.JButton ivjJButton = null;
  private class EventHandler implements java.awt.event.ActionListener
  {
    public void actionPerformed(java.awt.event.ActionEvent e)
    {
      onButton();
    }
  }
  private EventHandler eventHandler = new EventHandler();
  private OpenFile parent;
  /**
   * Number of bits the progress figures are shifted right by. It is fixed when the maximum is set
   * and reused for each later value, so the maximum and the value use the same scale.
   */
  private int progressionDivider;
  /**
   * These counts, taken from events, decide in importEnd whether the user must acknowledge
   * problems before the strategy runs.
   */
  private int nbWarnings;
  private int nbErrors;

  public OpenFileNotificationOutput(OpenFile parent)
  {
    super(parent.getParentFrame());
    this.parent = parent;
    nbErrors = 0;
    nbWarnings = 0;
    initialize();
  }

  /**
   * Builds a one-column GridBag layout holding the phase label, the message area (which takes all
   * extra space), the progress bar and the initially hidden Ok button. The nested
   * getJFrameContentPane calls return the field assigned just above instead of recursing.
   */
  private javax.swing.JPanel getJFrameContentPane()
  {
    if (ivjJFrameContentPane == null)
    {
      try
      {
        ivjJFrameContentPane = new javax.swing.JPanel();
        ivjJFrameContentPane.setName("JFrameContentPane");
        ivjJFrameContentPane.setLayout(new java.awt.GridBagLayout());

        java.awt.GridBagConstraints constraintsJLabelCurrentPhase = new java.awt.GridBagConstraints();
        constraintsJLabelCurrentPhase.gridx = 0;
        constraintsJLabelCurrentPhase.gridy = 0;
        constraintsJLabelCurrentPhase.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsJLabelCurrentPhase.insets = new java.awt.Insets(4, 4, 4, 4);
        getJFrameContentPane().add(getJLabelCurrentPhase(),
                                   constraintsJLabelCurrentPhase);

        java.awt.GridBagConstraints constraintsJScrollPaneMessages = new java.awt.GridBagConstraints();
        constraintsJScrollPaneMessages.gridx = 0;
        constraintsJScrollPaneMessages.gridy = 1;
        constraintsJScrollPaneMessages.fill = java.awt.GridBagConstraints.BOTH;
        constraintsJScrollPaneMessages.weightx = 1.0;
        constraintsJScrollPaneMessages.weighty = 1.0;
        constraintsJScrollPaneMessages.insets = new java.awt.Insets(4, 4, 4, 4);
        getJFrameContentPane().add(getJScrollPaneMessages(),
                                   constraintsJScrollPaneMessages);

        java.awt.GridBagConstraints constraintsJProgressBar = new java.awt.GridBagConstraints();
        constraintsJProgressBar.gridx = 0;
        constraintsJProgressBar.gridy = 2;
        constraintsJProgressBar.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsJProgressBar.weightx = 1.0;
        constraintsJProgressBar.insets = new java.awt.Insets(4, 4, 4, 4);
        getJFrameContentPane().add(getJProgressBar(), constraintsJProgressBar);

        java.awt.GridBagConstraints constraintsJButton = new java.awt.
            GridBagConstraints();
        constraintsJButton.gridx = 0;
        constraintsJButton.gridy = 3;
        constraintsJButton.fill = java.awt.GridBagConstraints.NONE;
        constraintsJButton.weightx = 1.0;
        constraintsJButton.insets = new java.awt.Insets(4, 4, 4, 4);
        getJFrameContentPane().add(getJButton(), constraintsJButton);
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJFrameContentPane;
  }

  private javax.swing.JButton getJButton()
  {
    if (ivjJButton == null)
    {
      // Hidden until importEnd finds warnings or errors. Pressing it and the no-problem case in
      // importEnd are the two paths that continue to parent.importEnd.
      ivjJButton = new javax.swing.JButton("Ok");
      ivjJButton.setVisible(false);
      ivjJButton.addActionListener(eventHandler);
    }
    return ivjJButton;
  }

  private javax.swing.JLabel getJLabelCurrentPhase()
  {
    if (ivjJLabelCurrentPhase == null)
    {
      try
      {
        ivjJLabelCurrentPhase = new javax.swing.JLabel();
        ivjJLabelCurrentPhase.setName("JLabelCurrentPhase");
        ivjJLabelCurrentPhase.setText("Please wait...");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJLabelCurrentPhase;
  }

  private javax.swing.JProgressBar getJProgressBar()
  {
    if (ivjJProgressBar == null)
    {
      try
      {
        ivjJProgressBar = new javax.swing.JProgressBar();
        ivjJProgressBar.setName("JProgressBar");
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJProgressBar;
  }

  private javax.swing.JScrollPane getJScrollPaneMessages()
  {
    if (ivjJScrollPaneMessages == null)
    {
      try
      {
        ivjJScrollPaneMessages = new javax.swing.JScrollPane();
        ivjJScrollPaneMessages.setName("JScrollPaneMessages");
        // The field is already set at this point, so this getter call returns it instead of
        // creating another pane.
        getJScrollPaneMessages().setViewportView(getJTextAreaMessages());
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJScrollPaneMessages;
  }

  private javax.swing.JTextArea getJTextAreaMessages()
  {
    if (ivjJTextAreaMessages == null)
    {
      try
      {
        ivjJTextAreaMessages = new javax.swing.JTextArea();
        ivjJTextAreaMessages.setName("JTextAreaMessages");
        ivjJTextAreaMessages.setBounds(0, 0, 160, 120);
        javax.swing.UIDefaults
            uidefs = javax.swing.UIManager.getLookAndFeelDefaults();
        // Uses the look-and-feel's text field font rather than the text area's own default.
        ivjJTextAreaMessages.setFont(uidefs.getFont("TextField.font"));
      }
      catch (java.lang.Throwable ivjExc)
      {
        handleException(ivjExc);
      }
    }
    return ivjJTextAreaMessages;
  }

  private void handleException(Throwable exception)
  {
    JanisErrorHandler.catchError(exception);
  }

  private void initialize()
  {
    try
    {
      // Modal, so OpenFile.open blocks in setVisible until the dialog is disposed.
      this.setModal(true);
      this.setName("OpenFileNotificationOutput");
      this.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
      this.setSize(426, 240);
      this.setContentPane(getJFrameContentPane());
      Frames.initializeJDialog(this);
    }
    catch (java.lang.Throwable ivjExc)
    {
      handleException(ivjExc);
    }
  }

  /**
   * Called by importEnd, by onButton and by the window's close button (DISPOSE_ON_CLOSE). Closing
   * through the window disposes the dialog without calling parent.importEnd.
   */
  public void dispose()
  {
    Frames.saveValues(this);
    super.dispose();
  }

  private void message(String s)
  {
    getJTextAreaMessages().append(s + '\n');
  }

  /**
   * Event types 1, 3, 8, 9 and 32 show the event string as the phase, 2 clears it, and 5 shows the
   * material id. Types 20 and 21 drive the progress bar, and 30 and 31 log and count problems; any
   * other type is ignored.
   */
  public void onImportEvent(ImportEvent e)
  {
    switch (e.getType())
    {

      case 1:
        getJLabelCurrentPhase().setText(e.getString());
        break;
      case 2:
        getJLabelCurrentPhase().setText("");
        break;
      case 3:
        getJLabelCurrentPhase().setText(e.getString());
        break;
      case 5:
        getJLabelCurrentPhase().setText(e.getMaterialId().toString());
        break;
      case 8:
        getJLabelCurrentPhase().setText(e.getString());
        break;
      case 9:
        getJLabelCurrentPhase().setText(e.getString());
        break;
      case 20:
      {
        // Shift the total down until it fits into the int range of the progress bar
        progressionDivider = 0;
        // For a total of 5,000,000,000 the loop stops at a shift of 2, giving a maximum of
        // 1,250,000,000. Totals up to Integer.MAX_VALUE keep a shift of 0.
        while ( (e.getLong() >> progressionDivider) > Integer.MAX_VALUE)
        {
          progressionDivider++;
        }
        getJProgressBar().setMinimum(0);
        getJProgressBar().setMaximum((int) (e.getLong() >> progressionDivider));
        getJProgressBar().setValue(0);
        break;
      }

      case 21:
      {
        // Applies the same shift as the maximum: with a shift of 2, a position of 1,000,000,000
        // becomes 250,000,000, and the title shows 20%. With a maximum of 0 the division yields
        // NaN, which the int cast turns into 0%.
        getJProgressBar().setValue( (int) (e.getLong() >> progressionDivider));
        int max = ivjJProgressBar.getMaximum();
        int pos = ivjJProgressBar.getValue();
        double percent = ( (double) pos / (double) max * 100d);
        setTitle("JANIS - Opening file(s) (" + (int) percent + "%)");
        break;
      }
      case 30:
        nbWarnings++;
        message("WARNING : " + e.getString());
        break;
      case 31:
        nbErrors++;
        message("ERROR : " + e.getString());
        break;
      case 32:
        getJLabelCurrentPhase().setText(e.getString());
        message(e.getString());
        break;
      default:
        break;
    }
  }

  public void importEnd()
  {
    // With no problems, the dialog closes and the strategy runs at once. Otherwise the dialog
    // stays open until Ok is pressed.
    if (nbWarnings == 0 && nbErrors == 0)
    {
      dispose();
      parent.importEnd();
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      // Example summaries: 1 warning and 3 errors give "1 warning, 3 errors"; 2 warnings alone
      // give "2 warnings".
      if (nbWarnings > 0 && nbErrors > 0)
      {
        sb.append(nbWarnings).append(" warning").append( (nbWarnings > 1 ? "s" : "")).append(
            ", ").append(nbErrors).append(" error").append( (nbErrors > 1 ?
            "s" : ""));
      }
      else if (nbErrors > 0)
      {
        sb.append(nbErrors).append(" error").append( (nbErrors > 1 ? "s" : ""));
      }
      else if (nbWarnings > 0)
      {
        sb.append(nbWarnings).append(" warning").append( (nbWarnings > 1 ? "s" : ""));
      }
      // The error icon is used whenever any error was counted, and the warning icon otherwise; the
      // title is "Errors" in both cases.
      javax.swing.JOptionPane.showMessageDialog(this,
                                                sb.toString(),
                                                "Errors",
                                                nbErrors > 0 ?
                                                javax.swing.JOptionPane.ERROR_MESSAGE :
                                                javax.swing.JOptionPane.WARNING_MESSAGE);
      // showMessageDialog blocks until it is dismissed, so the Ok button appears only after the
      // user has read the summary.
      getJButton().setVisible(true);
    }
  }

  /**
   * Closes the dialog, then continues to the strategy through OpenFile.importEnd. Failures from
   * either step go to JanisErrorHandler.
   */
  private void onButton()
  {
    try
    {
      dispose();
      parent.importEnd();
    }
    catch (Throwable t)
    {
      handleException(t);
    }
  }
}
