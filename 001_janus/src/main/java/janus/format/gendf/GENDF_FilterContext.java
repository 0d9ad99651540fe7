/*
 * Extends the ENDF-like context with the GENDF refs of the current section, which it returns as
 * the current format refs, and gives the data of each MF/MT section refs that name its reaction.
 */
package janus.format.gendf;

import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatRefs;
import janus.format.endflike.ENDFLike_FilterContext;

/**
 * Context of a GENDF parse: the input, the GENDF refs of the section being read and the beginning
 * of the current section.
 */
public class GENDF_FilterContext extends ENDFLike_FilterContext {
	public GENDF_Refs currentGENDFRefs;

	public FormatRefs getCurrentFormatRefs() {
		return currentGENDFRefs;
	}

	/**
	 * The section (MF, MT) begins here: the refs of its data get the datablock of MT (in a copy, as
	 * the data already sent keep their refs).
	 */
	public void beginMT(int MF, int MT) {
		super.beginMT(MF, MT);
		currentRefs = new AbsoluteRefs(currentRefs);
		// The datablock is a ReactionId of MT alone, so sections with the same MT in different MF
		// get equal datablocks.
		currentRefs.setDatablockId(new ReactionId(MT));
	}
}
