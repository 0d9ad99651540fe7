/*
 * Singleton identity of the BOXER format that links the format code to BOXER_Format and sends
 * visitors to visitBOXER.
 */
package janus.format.boxer;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The BOXER format.
 */
public class BOXER_FormatId extends FormatId {
	/**
	 * The only instance, since the constructor is private.
	 */
	public static final BOXER_FormatId INSTANCE = new BOXER_FormatId();

	private BOXER_FormatId() {
		super(BOXER_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitBOXER(this);
	}

	public Format getFormat() {
		return BOXER_Format.getInstance();
	}

	/**
	 * The file does not name the evaluation its data come from: the evaluation name is asked for.
	 */
	public boolean needEvaluation() {
		return true;
	}

	public String getShortDescription() {
		return "BOXER covariances (NJOY COVR output)";
	}
}
