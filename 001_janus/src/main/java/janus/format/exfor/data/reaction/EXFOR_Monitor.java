/*
 * Holds MONITOR coded information: the full text, an optional heading and the parsed monitor
 * reaction. EXFOR_Assumed extends it with the same fields.
 */
package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

/**
 * Coded information of the MONITOR keyword: the monitor reaction, with the heading of the
 * column holding its value when written first in parentheses, "(MONIT)92-U-235(N,F),,SIG".
 */
public class EXFOR_Monitor extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	/** null when none */
	private String heading;
	private EXFOR_Reaction reaction;

	/**
	 * exforString is the whole coded text, heading included, while reaction was parsed from the
	 * text after the heading.
	 */
	public EXFOR_Monitor(String exforString, String heading, EXFOR_Reaction reaction) {
		super(exforString);
		this.heading = heading;
		this.reaction = reaction;
	}

	public String getHeading() {
		return heading;
	}

	public EXFOR_Reaction getReaction() {
		return reaction;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		// Subclasses override this, so only a plain MONITOR reaches visitMonitor.
		visitor.visitMonitor(this);
	}
}
