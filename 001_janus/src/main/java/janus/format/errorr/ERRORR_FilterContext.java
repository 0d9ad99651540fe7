package janus.format.errorr;

import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Location;
import janus.format.Position;
import janus.format.endflike.ENDFLike_InputStream;

/**
 * Context of an ERRORR parse: the input, the ERRORR refs of the section being read and the
 * beginning of the current section.
 */
public class ERRORR_FilterContext extends FormatFilterContext {
	public ENDFLike_InputStream in;
	public ERRORR_Refs currentERRORRRefs;

	private Position beginMTPosition;

	public FormatRefs getCurrentFormatRefs() {
		return currentERRORRRefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}

	/**
	 * The section (MF, MT) begins here (before its HEAD record).
	 */
	public void beginMT(int MF, int MT) {
		currentERRORRRefs.setMF(MF);
		currentERRORRRefs.setMT(MT);
		currentERRORRRefs.setMT1(MT);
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
