/*
 * Drives a whole tape. After an optional TPID line, it peeks at each next line and hands the
 * material that starts there to its single ENDF_MaterialFilter, until TEND or the end of input.
 * The material filter returns either after MEND or with the input rewound to TEND, so each loop
 * turn starts on a fresh line.
 */
package janus.format.endf.files;

import janus.format.FormatFilterOutputException;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.ENDF_Refs;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;

import java.io.IOException;

/**
 * Parses an ENDF tape: the optional tape identification line (TPID), then each material up to
 * the TEND record.
 */
public class ENDF_TapeFilter {
	/** The look ahead reads one line */
	private static final int LINE_READ_LIMIT = 200;

	private final ENDF_MaterialFilter materialFilter = new ENDF_MaterialFilter();
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
		materialFilter.stopImport();
	}

	public void parseTape(ENDF_FilterContext ctx) throws ENDF_Exception, IOException, FormatFilterOutputException {
		ctx.currentENDFRefs = new ENDF_Refs();

		// The TPID line has MF=MT=0, but it may not follow the ENDF layout (like in
		// AUTO_Format.detect). A tape may also begin with its first material.
		ctx.in.mark(LINE_READ_LIMIT);
		try {
			ctx.in.readENDFLine();
			// A first line with a nonzero MF or MT already belongs to a material and is put back.
			if (ctx.in.getLastMF() != 0 || ctx.in.getLastMT() != 0) ctx.in.reset();
		} catch (ENDF_UnexpectedEOFException e) {
			throw e;
		} catch (ENDF_Exception e) {
			// a TPID line of another layout
		}

		while (!stopped) {
			ctx.in.mark(LINE_READ_LIMIT);
			try {
				ctx.in.readENDFLine();
			} catch (ENDF_UnexpectedEOFException e) {
				ctx.warning("Missing TEND");
				return;
			}
			if (ctx.in.getLastMAT() == -1) return; // TEND
			// Rewinds so parseMaterial reads the material from its first line.
			ctx.in.reset();
			materialFilter.parseMaterial(ctx);
		}
	}
}
