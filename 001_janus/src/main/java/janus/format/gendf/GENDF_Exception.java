/*
 * Passes a message type and its detail, such as the offending text, to FormatException unchanged.
 */
package janus.format.gendf;

import janus.format.FormatException;

/**
 * Problem in the content of a GENDF file.
 */
public class GENDF_Exception extends FormatException {
	private static final long serialVersionUID = 5350643909130537284L;

	public GENDF_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}
}
