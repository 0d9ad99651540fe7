/*
 * State of one NUBASE parse: NUBASE_FileFilter reads through in and replaces currentNUBASERefs for
 * each line; the getters pass them to the generic filter code, and getCurrentPosition needs in
 * set.
 */
package janus.format.nubase;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.nubase.filters.NUBASE_InputStream;

/**
 * Context of a NUBASE parse: the input and the refs of the line being read.
 */
public class NUBASE_FilterContext extends FormatFilterContext {

	public NUBASE_InputStream in;
	/** null until a line is read */
	public NUBASE_Refs currentNUBASERefs;

	public FormatRefs getCurrentFormatRefs() {
		return currentNUBASERefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}
}
