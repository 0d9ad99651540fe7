/*
 * Checked exception that CommandLineMode.main catches to print its message and the usage, then
 * exit with status -1.
 */
package janus.commandline;

/**
 * The command line holds an incorrect argument; the message tells which.
 */
public class CommandLineException extends Exception {

	private static final long serialVersionUID = 5350643909130537284L;

	public CommandLineException(String message) {
		super(message);
	}
}
