/*
 * Logs a connection failure and shows it to the user. The dialog lists the exception's message and
 * then every cause down the chain. It is skipped when there is no display.
 */
package janus.gui.connection;

import janus.connection.JanisConnectionException;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Tells the user that a connection to a base failed, with the causes of the failure.
 */
public final class ConnectionExceptionDialog {

	private static final Logger logger = Logger.getLogger(ConnectionExceptionDialog.class);

	private ConnectionExceptionDialog() {
	}

	/**
	 * Logs the exception and shows it in a modal error dialog.
	 * @param parent component the dialog is shown over
	 * @param e the connection failure
	 * @param title title of the dialog
	 */
	public static void showConnectionException(Component parent, JanisConnectionException e, String title) {
		logger.error(title, e);
		// Without a display JOptionPane cannot open, so the failure is only logged.
		if (GraphicsEnvironment.isHeadless()) {
			return;
		}
		StringBuffer message = new StringBuffer("Connection error : ").append(e.getMessage());
		// Each cause is printed with its toString (class and message), one per line, down to the
		// root cause.
		for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
			message.append("\ncaused by : ").append(cause);
		}
		JOptionPane.showMessageDialog(parent, message.toString(), title, JOptionPane.ERROR_MESSAGE);
	}
}
