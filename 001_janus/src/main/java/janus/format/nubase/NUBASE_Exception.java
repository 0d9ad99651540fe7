/*
 * Reports a NUBASE reading error with a message type and, optionally, the offending text as
 * detail, both passed on to FormatException.
 */
package janus.format.nubase;

import janus.format.FormatException;

/**
 * A NUBASE line or field that cannot be read.
 */
public class NUBASE_Exception extends FormatException {

	private static final long serialVersionUID = 5350643909130537284L;

	public NUBASE_Exception(String messageType) {
		super(messageType);
	}

	public NUBASE_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}
}
