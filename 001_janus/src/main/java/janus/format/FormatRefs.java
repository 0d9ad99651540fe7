/*
 * Base type for format-specific references: copies are made with clone, and the references are
 * written out through a visitor.
 */
package janus.format;

import janus.format.tools.FormatRefsToXML;

/**
 * References of a piece of data in its own format (for example MAT/MF/MT for ENDF), used in the
 * import logs and by the outputs.
 */
public abstract class FormatRefs implements Cloneable {

	/**
	 * Shallow copy: the references hold only numbers and strings.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cloneable is implemented, so this catch is never reached.
			throw new InternalError(e.toString());
		}
	}

	public void accept(FormatRefsToXML visitor) {
		visitor.visitFormatRefs(this);
	}
}
