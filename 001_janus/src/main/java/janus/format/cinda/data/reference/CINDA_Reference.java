/*
 * Abstract base of a CINDA reference: subclasses give the middle part through getCINDAString, and
 * toString joins the type key, that part and the date with commas.
 */
package janus.format.cinda.data.reference;

import janus.data.dictionaries.references.ReferenceType;

import java.io.Serializable;

/**
 * The reference of a CINDA line: its type (dictionary 4), the reference (21 columns) and its
 * date.
 */
public abstract class CINDA_Reference implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private ReferenceType referenceType;
	private CINDA_ReferenceDate referenceDate;

	/**
	 * Protected, so only subclasses build references.
	 */
	protected CINDA_Reference(ReferenceType referenceType, CINDA_ReferenceDate referenceDate) {
		this.referenceType = referenceType;
		this.referenceDate = referenceDate;
	}

	public ReferenceType getReferenceType() {
		return referenceType;
	}

	public CINDA_ReferenceDate getReferenceDate() {
		return referenceDate;
	}

	/**
	 * The reference as written in the line, without its type and date: "PR,40,1",
	 * "EXFOR12345.002", "JEFF-3.1".
	 */
	public abstract String getCINDAString();

	/**
	 * For example "J,PR,40,1,1932".
	 */
	public String toString() {
		// Needs a non-null type and date, as methods are called on both.
		return referenceType.getKey() + "," + getCINDAString() + "," + referenceDate.getCINDAString();
	}
}
