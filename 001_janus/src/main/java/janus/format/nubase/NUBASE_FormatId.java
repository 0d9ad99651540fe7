/*
 * Single shared identifier of the NUBASE format: the private constructor leaves INSTANCE as the
 * only object, accept calls the visitor's NUBASE method, and getFormat returns the NUBASE_Format
 * singleton.
 */
package janus.format.nubase;

import janus.format.Format;
import janus.format.FormatId;
import janus.format.FormatIdVisitor;

/**
 * The NUBASE table of nuclear properties.
 */
public class NUBASE_FormatId extends FormatId {

	public static final NUBASE_FormatId INSTANCE = new NUBASE_FormatId();

	private NUBASE_FormatId() {
		super(NUBASE_CODE);
	}

	public void accept(FormatIdVisitor visitor) {
		visitor.visitNUBASE(this);
	}

	public Format getFormat() {
		return NUBASE_Format.getInstance();
	}

	/**
	 * A NUBASE file does not name its edition: the evaluation name is asked for.
	 */
	public boolean needEvaluation() {
		return true;
	}

	public String getShortDescription() {
		return "NUBASE (nuclear properties)";
	}
}
