/*
 * Base of every parsed coded information. It keeps the text read between the parentheses, which
 * toString returns unchanged. Subclasses may report an empty or unparsed text and pass themselves
 * to a visitor.
 */
package janus.format.exfor.data;

import java.io.Serializable;

/**
 * The coded information of a BIB information line: the text written between the parentheses
 * starting in column 12, parsed according to its keyword.
 */
public abstract class EXFOR_BIBAbstractCodedInformation implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private String exforString;

	/**
	 * @param exforString the coded information without its enclosing parentheses
	 */
	protected EXFOR_BIBAbstractCodedInformation(String exforString) {
		this.exforString = exforString;
	}

	public String getExforString() {
		return exforString;
	}

	/**
	 * True for an information line holding free text only.
	 */
	public boolean isEmpty() {
		// The base never reports empty. A subclass that can hold an empty text overrides this, as
		// EXFOR_BIBCodedInformation does.
		return false;
	}

	/**
	 * True when the coded information could not be parsed; its text is kept.
	 */
	public boolean isNotParsed() {
		return false;
	}

	public abstract void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor);

	public String toString() {
		return exforString;
	}
}
