/*
 * Identifies ENDF-6 among the formats. accept dispatches to visitENDF, and getFormat returns the
 * ENDF_Format singleton, whose constructor passes INSTANCE back.
 */
package janus.format.endf;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * To represent the ENDF-6 format.
 */
public class ENDF_FormatId extends FormatId {
	public static final ENDF_FormatId INSTANCE = new ENDF_FormatId();

	/**
	 * Prefer the singleton instance 'INSTANCE'
	 */
	public ENDF_FormatId() {
		super(ENDF_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitENDF(this);
	}

	public Format getFormat() {
		return ENDF_Format.getInstance();
	}

	public String getShortDescription() {
		return "ENDF-6 evaluated nuclear data";
	}

	/**
	 * An ENDF tape holds evaluations.
	 */
	public boolean needEvaluation() {
		// Always true for this format.
		return true;
	}
}
