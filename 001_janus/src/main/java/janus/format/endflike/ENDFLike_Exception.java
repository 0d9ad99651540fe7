/*
 * Turns an ENDF reading problem into a format exception for ENDF-like files. It copies the
 * problem's message type and detail, and keeps the original as the cause so its stack stays
 * reachable.
 */
package janus.format.endflike;

import janus.format.FormatException;
import janus.format.endf.problems.ENDF_Exception;

/**
 * Problem in the content of an ENDF-like (GENDF, ERRORR...) file, raised from the ENDF reading
 * problem beneath it.
 */
public class ENDFLike_Exception extends FormatException {
	private static final long serialVersionUID = 5350643909130537284L;

	public ENDFLike_Exception(ENDF_Exception cause) {
		super(cause.getMessageType(), cause.getMessageDetail());
		initCause(cause);
	}
}
