/*
 * Wraps a failure of the output, as a message or around a cause, so a filter can pass it on as one
 * checked type.
 */
package janus.format;

/**
 * Thrown by a {@link FormatFilterOutput} that cannot store what a filter sends to it.
 */
public class FormatFilterOutputException extends Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	public FormatFilterOutputException(String message) {
		super(message);
	}

	public FormatFilterOutputException(Throwable cause) {
		super(cause);
	}
}
