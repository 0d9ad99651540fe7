/*
 * A BaseException subtype carrying only a message, for stored bases these classes reject.
 */
package janus.database;

/**
 * A stored base cannot be read back by this version of the classes.
 */
public class InvalidBaseVersionException extends BaseException {

	public static final long serialVersionUID = 5350643909130537284L;

	public InvalidBaseVersionException(String message) {
		super(message);
	}

}
