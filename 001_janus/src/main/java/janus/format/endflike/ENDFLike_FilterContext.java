/*
 * Gives ENDF-like parsers one-line look-ahead on the tape, using mark and reset on the shared
 * input, and tracks the section being read. beginMT writes MF and MT into the subclass's format
 * refs and notes the start position; endMT closes that span into a Location and reports progress.
 * skipTPID belongs at the very start of a tape. readNextMT then peeks each following line and
 * rewinds before a section, so that section's parser reads its HEAD itself.
 */
package janus.format.endflike;

import janus.format.FormatFilterContext;
import janus.format.Location;
import janus.format.Position;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;

import java.io.IOException;

/**
 * Context of the parse of an ENDF-like format: the input, whose format refs are
 * {@link ENDFLike_Refs}, and the beginning of the current section.
 */
public abstract class ENDFLike_FilterContext extends FormatFilterContext {
	/** The look ahead reads one line */
	private static final int LINE_READ_LIMIT = 200;

	public ENDFLike_InputStream in;

	/**
	 * Set by beginMT and read by endMT, so each endMT must follow a beginMT for the Location to
	 * start at the right place.
	 */
	private Position beginMTPosition;

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}

	/**
	 * The section (MF, MT) begins here (before its HEAD record).
	 */
	public void beginMT(int MF, int MT) {
		// getCurrentFormatRefs must return an ENDFLike_Refs here, or this cast throws
		// ClassCastException.
		ENDFLike_Refs refs = (ENDFLike_Refs) getCurrentFormatRefs();
		refs.setMF(MF);
		refs.setMT(MT);
		beginMTPosition = in.getCurrentPosition();
	}

	/**
	 * The section ends here (after its SEND record).
	 * @return the place of the section in its file
	 */
	public Location endMT() {
		Position end = in.getCurrentPosition();
		// Passes the byte offset reached so far, so a listener can show progress at section
		// granularity.
		if (getNotification() != null)
			getNotification().bytesRead(end.getOffset());
		return new Location(beginMTPosition, end);
	}

	/**
	 * Skips the tape identification line (MF=MT=0): a tape may also begin with its first material.
	 */
	public void skipTPID() throws IOException, ENDF_Exception {
		// Reads one line on trial; a real tape identification line has MF=MT=0 and stays consumed,
		// while any other line is put back for the material parser.
		in.mark(LINE_READ_LIMIT);
		in.readENDFLine();
		if (in.getLastMF() != 0 || in.getLastMT() != 0)
			in.reset();
	}

	/**
	 * Reads the next line of the tape and, if it begins a section, goes back before it.
	 * @return the MT of the line (0 for a MEND or FEND record), or -1 at the end of the tape: the
	 *         TEND record or the end of the input (warned)
	 */
	public int readNextMT() throws IOException, ENDF_Exception {
		in.mark(LINE_READ_LIMIT);
		try {
			in.readENDFLine();
		} catch (ENDF_UnexpectedEOFException e) {
			warning("Missing TEND");
			return -1;
		}
		if (in.getLastMAT() == -1)
			return -1; // TEND
		// Section lines are put back so their parser starts at the HEAD; MEND and FEND lines (MT
		// 0) stay consumed, so callers just loop again.
		if (in.getLastMT() != 0)
			in.reset();
		return in.getLastMT();
	}
}
