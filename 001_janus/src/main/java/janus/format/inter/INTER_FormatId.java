/*
 * Single shared identifier of the INTER format: the private constructor leaves INSTANCE as the
 * only object, accept dispatches to the visitor's INTER method, and getFormat returns the
 * INTER_Format singleton.
 */
package janus.format.inter;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The INTER format.
 */
public class INTER_FormatId extends FormatId {
	public static final INTER_FormatId INSTANCE = new INTER_FormatId();

	private INTER_FormatId() {
		super(INTER_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitINTER(this);
	}

	public Format getFormat() {
		return INTER_Format.getInstance();
	}

	/**
	 * The file does not name the evaluation its data come from: the evaluation name is asked for.
	 */
	public boolean needEvaluation() {
		return true;
	}

	public String getShortDescription() {
		return "INTER integral data (thermal cross sections, resonance integrals...)";
	}
}
