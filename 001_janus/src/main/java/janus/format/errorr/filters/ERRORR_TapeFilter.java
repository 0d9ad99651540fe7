package janus.format.errorr.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.endf.problems.ENDF_UnexpectedEOFException;
import janus.format.errorr.ERRORR_FilterContext;

import java.io.IOException;

/**
 * Parses an ERRORR tape: the optional tape identification line, then each material up to the TEND
 * record.
 */
public class ERRORR_TapeFilter {
	/** The look ahead reads one line */
	private static final int LINE_READ_LIMIT = 200;

	private final ERRORR_MaterialFilter materialFilter = new ERRORR_MaterialFilter();
	private volatile boolean stopped = false;

	/**
	 * Stops the parse after the section being read, asynchronous.
	 */
	public void stopImport() {
		stopped = true;
		materialFilter.stopImport();
	}

	public void parseTape(ERRORR_FilterContext ctx) throws IOException, ENDF_Exception, FormatFilterOutputException {
		ctx.in.mark(LINE_READ_LIMIT);
		ctx.in.readENDFLine();
		if (ctx.in.getLastMF() != 0 || ctx.in.getLastMT() != 0)
			ctx.in.reset();

		while (!stopped) {
			ctx.in.mark(LINE_READ_LIMIT);
			try {
				ctx.in.readENDFLine();
			} catch (ENDF_UnexpectedEOFException e) {
				ctx.warning("Missing TEND");
				return;
			}
			if (ctx.in.getLastMAT() == -1)
				return; // TEND
			if (ctx.in.getLastMT() == 0)
				continue; // a MEND or FEND out of a material
			ctx.in.reset();
			materialFilter.parseMaterial(ctx);
		}
	}
}
