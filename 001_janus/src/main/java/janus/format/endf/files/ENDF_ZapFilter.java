/*
 * Consumes lines up to the first one with MT=0. If that line also has MF=0, the section had no
 * SEND and an exception is thrown after the line is consumed.
 */
package janus.format.endf.files;

import janus.format.endf.ENDF_FilterContext;
import janus.format.endf.problems.ENDF_Exception;

import java.io.IOException;

/**
 * Skips ENDF sections that are not parsed.
 */
public class ENDF_ZapFilter {
	/**
	 * Reads the lines of section MT up to its SEND record included.
	 */
	public static void skipMT(ENDF_FilterContext ctx, int MT) throws ENDF_Exception, IOException {
		do {
			ctx.in.readENDFLine();
		} while (ctx.in.getLastMT() != 0);
		if (ctx.in.getLastMF() == 0)
			throw new ENDF_Exception("SEND expected", "MT=" + MT + " ends with MF=0");
	}
}
