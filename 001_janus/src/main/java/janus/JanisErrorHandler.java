/*
 * Logs every throwable passed to catchError, then shows its message and stack trace in a modal
 * error dialog, but only when a display exists and a frame of the program is showing.
 * getShowingFrame picks that frame as the dialog's parent. The dialog is built on the Swing event
 * thread: at once when already on it, queued otherwise.
 */
package janus;

import janus.debug.StackTrace;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Where the program's unexpected errors end: each is logged, and shown to the user in a dialog
 * when a window of the program is on screen (never in headless mode).
 */
public final class JanisErrorHandler {

	private static final Logger logger = Logger.getLogger(JanisErrorHandler.class);

	/**
	 * Only static access; never instantiated.
	 */
	private JanisErrorHandler() {

	}

	public static void catchError(Throwable t) {
		// Logged before anything else, so the error is kept even in headless mode or when no
		// window is open.
		logger.error("Error caught : " + t, t);
		final Frame parent = getShowingFrame();
		if (parent == null) {
			return;
		}
		final String message = String.valueOf(t);
		final String stackTrace = StackTrace.getStackTrace(t);
		Runnable show = new Runnable() {
			public void run() {
				JTextArea text = new JTextArea(stackTrace);
				text.setEditable(false);
				JScrollPane scroll = new JScrollPane(text);
				scroll.setPreferredSize(new Dimension(600, 250));
				JOptionPane.showMessageDialog(parent, new Object[] { message, scroll }, "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		};
		// On the event thread the dialog opens at once instead of waiting behind the current
		// event.
		if (SwingUtilities.isEventDispatchThread()) {
			show.run();
		} else {
			SwingUtilities.invokeLater(show);
		}
	}

	/**
	 * A frame of the program on screen, or null when there is none or no display.
	 */
	private static Frame getShowingFrame() {
		if (GraphicsEnvironment.isHeadless()) {
			return null;
		}
		Frame[] frames = Frame.getFrames();
		for (int i = 0; i < frames.length; i++) {
			// The first showing frame of the array is the parent; hidden or disposed frames are
			// passed over.
			if (frames[i].isShowing()) {
				return frames[i];
			}
		}
		return null;
	}
}
