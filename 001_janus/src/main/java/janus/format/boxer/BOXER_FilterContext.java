/*
 * Holds what BOXER_TapeFilter shares while it parses: in must be set before a position is asked
 * for, and currentBOXERRefs is replaced at each table header.
 */
package janus.format.boxer;

import janus.format.FormatFilterContext;
import janus.format.FormatInputStream;
import janus.format.FormatRefs;
import janus.format.Position;

/**
 * Context of a BOXER parse: the input and the BOXER refs of the table being read.
 */
public class BOXER_FilterContext extends FormatFilterContext {
	public FormatInputStream in;
	public BOXER_Refs currentBOXERRefs;

	public FormatRefs getCurrentFormatRefs() {
		return currentBOXERRefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}
}
