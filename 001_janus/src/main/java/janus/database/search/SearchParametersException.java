/*
 * A checked exception that carries only a message for the user, with no cause, raised for search
 * parameters that cannot be built.
 */
package janus.database.search;

/**
 * Raised when the parameters typed for a search cannot be built; the message is shown to the
 * user.
 */
public class SearchParametersException extends Exception {
	public static final long serialVersionUID = 5350643909130537284L;

	public SearchParametersException(String message) {
		super(message);
	}
}
