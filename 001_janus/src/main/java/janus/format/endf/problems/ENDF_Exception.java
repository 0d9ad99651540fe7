/*
 * Checked exception for malformed ENDF content, built from a message type and an optional detail
 * handed to FormatException.
 */
package janus.format.endf.problems;

import janus.format.FormatException;

/**
 * Problem in the content of an ENDF file.
 */
public class ENDF_Exception extends FormatException {
	private static final long serialVersionUID = 5350643909130537284L;

	public ENDF_Exception(String messageType) {
		super(messageType);
	}

	public ENDF_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}

	/**
	 * The detail is the value of the field that is wrong.
	 */
	public ENDF_Exception(String messageType, int value) {
		// E.g. ("TAB1 : negative NP", -3) gives the detail "-3".
		super(messageType, String.valueOf(value));
	}
}
