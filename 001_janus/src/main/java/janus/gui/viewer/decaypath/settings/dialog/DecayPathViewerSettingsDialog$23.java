package janus.gui.viewer.decaypath.settings.dialog;

import javax.swing.JFrame;

final class DecayPathViewerSettingsDialog$23 implements Runnable {
	      public void run() {
	         // A new JFrame that is never made visible serves as the parent.
	         DecayPathViewerSettingsDialog dialog = new DecayPathViewerSettingsDialog( new JFrame(), true );
	         // The listener is attached before the dialog is shown, so even the first close exits.
	         dialog.addWindowListener( new DecayPathViewerSettingsDialog$23$1(this) );
	         dialog.setVisible( true );
	      }
	   }
