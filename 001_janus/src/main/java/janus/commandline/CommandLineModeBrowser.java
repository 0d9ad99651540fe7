/*
 * Starts the windowed mode: it sets the system look and feel, builds and shows the Browser on the
 * event thread, then has the connection pool load the bases of the settings. getMainFrame returns
 * the Browser's frame, and that frame keeps main from ending the process.
 */
package janus.commandline;

import janus.JanisErrorHandler;
import janus.connection.pool.JanisConnectionsPool;
import janus.gui.chart.Browser;

import java.awt.Frame;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * The mode with windows: the main window (Browser), then the bases of the settings, those marked
 * to load being connected.
 */
public class CommandLineModeBrowser extends CommandLineMode {

	private Browser browser;

	public CommandLineModeBrowser(String[] launchingArgs) {
		super(launchingArgs);
	}

	/**
	 * This mode has no option.
	 */
	protected void checkOptions() {
	}

	/**
	 * The window is built first, so that it hears every base the pool adds.
	 */
	protected void launchMode() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			// invokeAndWait blocks until the frame exists; a failure of the look and feel or of
			// the window is reported, the pool is still loaded, and browser may stay null.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					browser = new Browser();
					browser.getFrame().setVisible(true);
				}
			});
		} catch (Throwable t) {
			JanisErrorHandler.catchError(t);
		}
		JanisConnectionsPool.getInstance().initFromSettings(true);
	}

	public Frame getMainFrame() {
		return browser == null ? null : browser.getFrame();
	}
}
