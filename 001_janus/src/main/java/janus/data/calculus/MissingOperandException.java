/*
 * Unchecked exception for a missing operand; EquationPostfixVisitor catches it and wraps it in
 * NodeVisitorException.
 */
package janus.data.calculus;

/**
 * A data that a computed data is made from can't be found or computed.
 */
public class MissingOperandException extends RuntimeException {

	public static final long serialVersionUID = 5350643909130537284L;

	public MissingOperandException(String message) {
		super(message);
	}

	public MissingOperandException(String message, Throwable cause) {
		super(message, cause);
	}
}
