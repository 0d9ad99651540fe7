/*
 * Non-modal dialog holding a MemoryMonitor. The constructor lays it out, disposes it on close and
 * shows it, so creating one displays it.
 */
package janus.gui.chart.tools;

import javax.swing.JDialog;
import javax.swing.JFrame;

/** Dialog */
public class MemoryMonitorDialog extends JDialog {
	public MemoryMonitorDialog(JFrame owner) {
		super(owner, "Memory Monitor", false);
		getContentPane().add("Center", new MemoryMonitor());
		pack();
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setVisible(true);
	}

	// Standalone main method
	public static void main(String [] args)
	{
		try {
			new MemoryMonitorDialog(null);
		} catch( Throwable t) { t.printStackTrace(); }
	}
}
