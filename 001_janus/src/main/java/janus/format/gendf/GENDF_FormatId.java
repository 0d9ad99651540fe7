/*
 * Singleton identifier of the GENDF format: it dispatches to the visitor's GENDF callback and
 * returns the GENDF_Format instance and a short description.
 */
package janus.format.gendf;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The GENDF format.
 */
public class GENDF_FormatId extends FormatId {
	public static final GENDF_FormatId INSTANCE = new GENDF_FormatId();

	/**
	 * Private so that INSTANCE is the only object of this class.
	 */
	private GENDF_FormatId() {
		super(GENDF_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitGENDF(this);
	}

	public Format getFormat() {
		return GENDF_Format.getInstance();
	}

	/**
	 * The file does not name the evaluation its data come from: the evaluation name is asked for.
	 */
	public boolean needEvaluation() {
		return true;
	}

	public String getShortDescription() {
		return "GENDF multigroup data (NJOY GROUPR output)";
	}
}
