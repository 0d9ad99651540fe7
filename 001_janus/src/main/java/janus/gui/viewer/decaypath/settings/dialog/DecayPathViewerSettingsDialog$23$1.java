package janus.gui.viewer.decaypath.settings.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DecayPathViewerSettingsDialog$23$1 extends WindowAdapter
{
   /**
    * This holds the Runnable that created the listener.
    */
   private final DecayPathViewerSettingsDialog$23 outer;

   DecayPathViewerSettingsDialog$23$1(final DecayPathViewerSettingsDialog$23 outer)
   {
      super();
      this.outer = outer;
   }

   /* (non-Javadoc)
    * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
    */
   public void windowClosing(WindowEvent e)
   {
      // Closing this window ends the whole JVM, along with any other open windows.
      System.exit( 0 );
   }
}
