/*
 * Checked exception for CINDA parse errors that adds nothing to FormatException but its own type,
 * so CINDA failures can be caught apart.
 */
package janus.format.cinda;

import janus.format.FormatException;

/**
 * A CINDA line, field or code that cannot be read.
 */
public class CINDA_Exception extends FormatException {

	private static final long serialVersionUID = 5350643909130537284L;

	public CINDA_Exception(String messageType) {
		super(messageType);
	}

	public CINDA_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}
}
