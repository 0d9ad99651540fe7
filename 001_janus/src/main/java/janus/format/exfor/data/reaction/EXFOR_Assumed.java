/*
 * Represents ASSUMED coded information, reusing EXFOR_Monitor's heading and reaction fields; it
 * differs only in the visitor method it calls.
 */
package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

/**
 * Coded information of the ASSUMED keyword: the heading of the column holding an assumed value,
 * then the reaction of that value, "ASSUM,92-U-235(N,F),,SIG". It has the shape of a monitor.
 */
public class EXFOR_Assumed extends EXFOR_Monitor {

	public static final long serialVersionUID = 5350643909130537284L;

	public EXFOR_Assumed(String exforString, String heading, EXFOR_Reaction reaction) {
		super(exforString, heading, reaction);
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		// Goes to visitAssumed rather than visitMonitor, so visitors can tell the two keywords
		// apart even though this class extends EXFOR_Monitor.
		visitor.visitAssumed(this);
	}
}
