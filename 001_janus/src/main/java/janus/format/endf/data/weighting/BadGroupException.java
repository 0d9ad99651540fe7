/*
 * Checked exception thrown by the GroupSet constructor when there are too few bounds or they do
 * not strictly ascend.
 */
package janus.format.endf.data.weighting;

/**
 * The definition of a group set is wrong (bounds missing, not increasing...).
 */
public class BadGroupException extends Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	public BadGroupException(String message) {
		super(message);
	}
}
