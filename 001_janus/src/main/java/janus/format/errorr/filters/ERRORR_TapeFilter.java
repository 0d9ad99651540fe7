/*
 * Parses a whole ERRORR tape. It skips the optional tape identification line, then peeks each next
 * line. It hands each material to one ERRORR_MaterialFilter, reused for the whole tape, and stops
 * at TEND, at the end of input or on a stop request.
 */
package janus.format.errorr.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.errorr.ERRORR_FilterContext;

import java.io.IOException;

/**
 * Parses an ERRORR tape: the optional tape identification line, then each material up to the TEND
 * record.
 */
public class ERRORR_TapeFilter {
	private final ERRORR_MaterialFilter materialFilter = new ERRORR_MaterialFilter();
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
		// Passes the stop on so the material loop under way also ends after its current section.
		materialFilter.stopImport();
	}

	public void parseTape(ERRORR_FilterContext ctx) throws IOException, ENDF_Exception, FormatFilterOutputException {
		ctx.skipTPID();
		while (!stopped) {
			int MT = ctx.readNextMT();
			if (MT == -1)
				return;
			// readNextMT has already consumed such a line, so the loop just peeks again.
			if (MT == 0)
				continue; // a MEND or FEND out of a material
			materialFilter.parseMaterial(ctx);
		}
	}
}
