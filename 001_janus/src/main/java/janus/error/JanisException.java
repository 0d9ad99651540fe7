/*
 * Checked root exception of the program, with message, cause and message-plus-cause constructors
 * passed straight to Exception.
 */
package janus.error;

/**
 * Base of the program's checked exceptions (connection, search, base errors...).
 */
public class JanisException extends Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	public JanisException(String message) {
		super(message);
	}

	/**
	 * With only a cause, Exception uses the cause's toString as its message.
	 */
	public JanisException(Throwable cause) {
		super(cause);
	}

	public JanisException(String message, Throwable cause) {
		super(message, cause);
	}
}
