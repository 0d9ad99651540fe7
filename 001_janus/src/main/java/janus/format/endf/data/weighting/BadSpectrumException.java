/*
 * Checked exception whose message describes how a weighting spectrum is badly defined.
 */
package janus.format.endf.data.weighting;

/**
 * The definition of a weighting spectrum is wrong.
 */
public class BadSpectrumException extends Exception {
	private static final long serialVersionUID = 5350643909130537284L;

	public BadSpectrumException(String message) {
		super(message);
	}
}
