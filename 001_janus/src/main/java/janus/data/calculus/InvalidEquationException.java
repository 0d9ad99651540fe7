/*
 * Reports an equation text that can't be compiled, with the reason as the message.
 */
package janus.data.calculus;

/**
 * The text of an equation can't be compiled.
 */
public class InvalidEquationException extends Exception {

	public static final long serialVersionUID = 5350643909130537284L;

	public InvalidEquationException(String message) {
		super(message);
	}
}
