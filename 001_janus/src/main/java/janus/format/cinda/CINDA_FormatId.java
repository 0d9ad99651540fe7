/*
 * Singleton identity of the CINDA format that links its code to CINDA_Format and sends visitors to
 * visitCINDA.
 */
package janus.format.cinda;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The CINDA format of the bibliographic index of neutron data.
 */
public class CINDA_FormatId extends FormatId {

	/**
	 * The only instance, since the constructor is private.
	 */
	public static final CINDA_FormatId INSTANCE = new CINDA_FormatId();

	private CINDA_FormatId() {
		super(CINDA_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitCINDA(this);
	}

	public Format getFormat() {
		return CINDA_Format.getInstance();
	}

	/**
	 * CINDA lines go to the CINDA index: a file holds no evaluation.
	 */
	public boolean needEvaluation() {
		return false;
	}

	public String getShortDescription() {
		return "CINDA (bibliographic index)";
	}
}
