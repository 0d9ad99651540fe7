package janus.format.gendf.filters;

import janus.format.FormatFilterOutputException;
import janus.format.endf.problems.ENDF_Exception;
import janus.format.gendf.GENDF_Exception;
import janus.format.gendf.GENDF_FilterContext;

import java.io.IOException;

/**
 * Parses the sections of one file (MF) of a GENDF material.
 */
public abstract class GENDF_FileFilter {
	/**
	 * Parses the section MT, from its HEAD record to its SEND record included, and sends its data
	 * to the context's output.
	 */
	public abstract void parseMT(GENDF_FilterContext ctx, int MT) throws IOException, ENDF_Exception, GENDF_Exception, FormatFilterOutputException;
}
