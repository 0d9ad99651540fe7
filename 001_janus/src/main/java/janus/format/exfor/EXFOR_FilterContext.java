/*
 * Holds the state of one EXFOR parse, shared by the EXFOR filters. It holds the input stream,
 * whose position is used to locate messages, and the refs of the current subentry, returned as the
 * format refs. It also holds the dictionary provider used to check codes. Each checkSubentry call
 * builds a new EXFOR_Checker over this context, so checker warnings go through the same logging.
 */
package janus.format.exfor;

import janus.data.dictionaries.ArcDicProvider;
import janus.format.FormatFilterContext;
import janus.format.FormatRefs;
import janus.format.Position;
import janus.format.exfor.data.EXFOR_Subentry;
import janus.format.exfor.filters.EXFOR_Checker;
import janus.format.exfor.filters.EXFOR_InputStream;

/**
 * Context of an EXFOR parse: the input, the refs of the subentry being read and the dictionaries
 * the codes are checked against.
 */
public class EXFOR_FilterContext extends FormatFilterContext {

	public EXFOR_InputStream in;
	/** null until the first SUBENT is read */
	public EXFOR_Refs currentEXFORRefs;

	/**
	 * Stays null until setDicProvider is called.
	 */
	private ArcDicProvider dicProvider;

	public FormatRefs getCurrentFormatRefs() {
		return currentEXFORRefs;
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

	/**
	 * Checks the rules linking a subentry to subentry 001; broken rules are warnings.
	 */
	public void checkSubentry(EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
		new EXFOR_Checker(this, subentry001, subentry).checkSubentry();
	}
}
