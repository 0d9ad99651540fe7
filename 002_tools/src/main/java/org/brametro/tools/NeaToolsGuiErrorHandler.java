/*
 * Central error sink for the GUI tools: dispatchError always logs the throwable, then queues an
 * error dialog on the event thread unless the JVM is headless, where showing a dialog would throw
 * HeadlessException.
 */
package org.brametro.tools;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Error handler of the GUI tools: the error is logged and, when there is a screen, shown to the
 * user.
 */
public class NeaToolsGuiErrorHandler
{
  private static final Logger logger = Logger.getLogger(NeaToolsGuiErrorHandler.class);

  private NeaToolsGuiErrorHandler()
  {
    // not constructible
  }

  public static void dispatchError(final Throwable t)
  {
    logger.error("GUI error", t);
    if (!GraphicsEnvironment.isHeadless())
    {
      // Shown later on the event thread, so a failing component is not re-entered while it is
      // being built.
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // String.valueOf gives the class name with the message, which is all the user sees; the
          // stack trace goes only to the log.
          JOptionPane.showMessageDialog(null, String.valueOf(t), "Error", JOptionPane.ERROR_MESSAGE);
        }
      });
    }
  }
}
