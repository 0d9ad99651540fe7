/*
 * Thrown when the input ends where a line was expected; callers catch it before ENDF_Exception so
 * the parse stops instead of skipping.
 */
package janus.format.endf.problems;

/**
 * The end of the ENDF input was reached while a record was expected.
 */
public class ENDF_UnexpectedEOFException extends ENDF_Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	public ENDF_UnexpectedEOFException(String messageDetail) {
		super("Unexpected end of file", messageDetail);
	}
}
