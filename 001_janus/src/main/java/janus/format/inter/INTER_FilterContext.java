/*
 * State of one INTER parse: INTER_FileFilter reads through in and replaces currentINTERRefs for
 * each data line, and the getters pass both to the generic filter code.
 */
package janus.format.inter;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.inter.filters.INTER_InputStream;

/**
 * Context of an INTER parse: the input and the INTER refs of the line being read.
 */
public class INTER_FilterContext extends FormatFilterContext {
	public INTER_InputStream in;
	public INTER_Refs currentINTERRefs;

	public FormatRefs getCurrentFormatRefs() {
		return currentINTERRefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}
}
