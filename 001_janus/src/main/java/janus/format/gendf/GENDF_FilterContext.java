package janus.format.gendf;

import janus.database.endf.ReactionId;
import janus.db.AbsoluteRefs;
import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;

/**
 * Context of a GENDF parse: the input, the GENDF refs of the section being read and the beginning
 * of the current section.
 */
public class GENDF_FilterContext extends FormatFilterContext {
	public ENDFLike_InputStream in;
	public GENDF_Refs currentGENDFRefs;

	private Position beginMTPosition;

	public FormatRefs getCurrentFormatRefs() {
		return currentGENDFRefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}

	/**
	 * The section (MF, MT) begins here: the refs of its data get the datablock of MT (in a copy, as
	 * the data already sent keep their refs).
	 */
	public void beginMT(int MF, int MT) {
		currentGENDFRefs.setMF(MF);
		currentGENDFRefs.setMT(MT);
		currentRefs = new AbsoluteRefs(currentRefs);
		currentRefs.setDatablockId(new ReactionId(MT));
		beginMTPosition = in.getCurrentPosition();
	}

	/**
	 * The section ends here (after its SEND record).
	 * @return the place of the section in its file
	 */
	public Location endMT() {
		Position end = in.getCurrentPosition();
		if (getNotification() != null)
			getNotification().bytesRead(end.getOffset());
		return new Location(beginMTPosition, end);
	}
}
