package janus.format.endf.files;

import janus.format.FormatFilterOutputException;
import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;

import java.io.IOException;

/**
 * Parses the sections of one file (MF) of an ENDF material.
 */
public abstract class ENDF_FileFilter {
	/**
	 * Parses the section MT, from its HEAD record to its SEND record included, and sends its data
	 * to the context's output.
	 */
	public abstract void parseMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException, FormatFilterOutputException;
}
