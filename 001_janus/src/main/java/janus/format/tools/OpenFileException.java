/*
 * Checked exception that carries only a message, for when an import cannot start on the given
 * files.
 */
package janus.format.tools;

/**
 * Files cannot be opened (no base to import them into...).
 */
public class OpenFileException extends Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	public OpenFileException(String message) {
		super(message);
	}
}
