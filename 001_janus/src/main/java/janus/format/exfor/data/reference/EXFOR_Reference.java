/*
 * Pairs a reference checked against the dictionaries with its parsed date. The type and reference
 * string getters delegate to the dictionary reference, and accept sends the visitor to its
 * single-reference callback.
 */
package janus.format.exfor.data.reference;

import janus.data.dictionaries.references.ReferenceType;
import janus.data.references.AbstractDicReference;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

/**
 * A single reference, "J,PR,40,1,1932": the reference checked against the dictionaries and its
 * date.
 */
public class EXFOR_Reference extends EXFOR_AbstractReference {

	public static final long serialVersionUID = 5350643909130537284L;

	private AbstractDicReference dicReference;
	private EXFOR_ReferenceDate referenceDate;

	public EXFOR_Reference(String exforString, AbstractDicReference dicReference, EXFOR_ReferenceDate referenceDate) {
		super(exforString);
		this.dicReference = dicReference;
		this.referenceDate = referenceDate;
	}

	public AbstractDicReference getDicReference() {
		return dicReference;
	}

	/**
	 * Needs a non-null dictionary reference, since it is dereferenced directly; getReferenceString
	 * has the same need.
	 */
	public ReferenceType getReferenceType() {
		return dicReference.getReferenceType();
	}

	/**
	 * The reference after its type and before its date, "PR,40,1".
	 */
	public String getReferenceString() {
		return dicReference.getReferenceString();
	}

	public EXFOR_ReferenceDate getReferenceDate() {
		return referenceDate;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitReference(this);
	}
}
