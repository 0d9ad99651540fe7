/*
 * Format exception for problems in EXFOR files or codes. It carries a message type and an optional
 * detail; the three-argument form also records the exception that led to it.
 */
package janus.format.exfor;

import janus.format.FormatException;

/**
 * Problem found in an EXFOR file or in an EXFOR code: a message type naming the problem and an
 * optional detail giving the faulty text.
 */
public class EXFOR_Exception extends FormatException {

	private static final long serialVersionUID = 5350643909130537284L;

	public EXFOR_Exception(String messageType) {
		super(messageType);
	}

	public EXFOR_Exception(String messageType, String messageDetail) {
		super(messageType, messageDetail);
	}

	/**
	 * Same problem as the cause, rethrown with its type and detail.
	 */
	public EXFOR_Exception(String messageType, String messageDetail, Throwable cause) {
		super(messageType, messageDetail);
		// The superclass constructor used here takes no cause, so the cause is attached
		// afterwards.
		initCause(cause);
	}
}
