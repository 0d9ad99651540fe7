/*
 * Single identifier of the EXFOR format. It dispatches visitors to visitEXFOR and supplies the
 * EXFOR_Format instance. Its needEvaluation answer of false tells callers that no evaluation name
 * is asked for.
 */
package janus.format.exfor;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The EXFOR exchange format of experimental data.
 */
public class EXFOR_FormatId extends FormatId {

	public static final EXFOR_FormatId INSTANCE = new EXFOR_FormatId();

	private EXFOR_FormatId() {
		super(EXFOR_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitEXFOR(this);
	}

	public Format getFormat() {
		return EXFOR_Format.getInstance();
	}

	/**
	 * EXFOR data always go to the EXFOR dataset: a file holds no evaluation.
	 */
	public boolean needEvaluation() {
		return false;
	}

	public String getShortDescription() {
		return "EXFOR (experimental data)";
	}
}
