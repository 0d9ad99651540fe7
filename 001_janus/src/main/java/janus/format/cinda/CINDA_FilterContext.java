/*
 * Carries the state a CINDA parse shares across lines: in must be set before getCurrentPosition is
 * called, and getCurrentFormatRefs returns null until the first line sets currentCINDARefs.
 */
package janus.format.cinda;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.cinda.filters.CINDA_InputStream;

/**
 * Context of a CINDA parse: the input, the refs of the line being read and the dictionaries the
 * codes are checked against.
 */
public class CINDA_FilterContext extends FormatFilterContext {

	public CINDA_InputStream in;
	/** null until a line is read */
	public CINDA_Refs currentCINDARefs;

	/**
	 * Null until setDicProvider is called.
	 */
	private ArcDicProvider dicProvider;

	public FormatRefs getCurrentFormatRefs() {
		return currentCINDARefs;
	}

	public Position getCurrentPosition() {
		return in.getCurrentPosition();
	}

	public ArcDicProvider getDicProvider() {
		return dicProvider;
	}

	public void setDicProvider(ArcDicProvider dicProvider) {
		this.dicProvider = dicProvider;
	}
}
