/*
 * Links the ENDF-like context to ERRORR refs. The format refs it reports are currentERRORRRefs,
 * and starting a section also sets MT1 to that section's MT.
 */
package janus.format.errorr;

import janus.format.FormatRefs;
import janus.format.endflike.ENDFLike_FilterContext;

/**
 * Context of an ERRORR parse: the input, the ERRORR refs of the section being read and the
 * beginning of the current section.
 */
public class ERRORR_FilterContext extends ENDFLike_FilterContext {
	/**
	 * Must be set before beginMT, which dereferences it; the material filter creates a new one for
	 * each material.
	 */
	public ERRORR_Refs currentERRORRRefs;

	public FormatRefs getCurrentFormatRefs() {
		return currentERRORRRefs;
	}

	/**
	 * The section (MF, MT) begins here (before its HEAD record); MT1 is MT.
	 */
	public void beginMT(int MF, int MT) {
		super.beginMT(MF, MT);
		currentERRORRRefs.setMT1(MT);
	}
}
