/*
 * Single identifier of the ERRORR format. It dispatches visitors to visitERRORR and supplies the
 * ERRORR_Format instance. The private constructor means INSTANCE is the only object, so
 * identifiers can be compared by reference.
 */
package janus.format.errorr;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The ERRORR format.
 */
public class ERRORR_FormatId extends FormatId {
	public static final ERRORR_FormatId INSTANCE = new ERRORR_FormatId();

	private ERRORR_FormatId() {
		super(ERRORR_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitERRORR(this);
	}

	public Format getFormat() {
		return ERRORR_Format.getInstance();
	}

	/**
	 * The file does not name the evaluation its data come from: the evaluation name is asked for.
	 */
	public boolean needEvaluation() {
		return true;
	}

	public String getShortDescription() {
		return "ERRORR multigroup covariances (NJOY ERRORR output)";
	}
}
