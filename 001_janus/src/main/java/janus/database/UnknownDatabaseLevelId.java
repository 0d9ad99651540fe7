/*
 * Checked exception carrying only a message, thrown when a code names no known level id.
 */
package janus.database;

/**
 * A string could not be decoded into an id of a base level.
 */
public class UnknownDatabaseLevelId extends Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	public UnknownDatabaseLevelId(String message) {
		super(message);
	}

}
