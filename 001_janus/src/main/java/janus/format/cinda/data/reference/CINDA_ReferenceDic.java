/*
 * Wraps a dictionary reference entry as a CINDA reference. The entry gives both the reference type
 * passed up to CINDA_Reference and the text returned as the CINDA string, so the two always come
 * from the same dictionary entry.
 */
package janus.format.cinda.data.reference;

import janus.data.references.AbstractDicReference;

/**
 * A reference to a publication (journal, report, book...) checked against its dictionary.
 */
public class CINDA_ReferenceDic extends CINDA_Reference {

	public static final long serialVersionUID = 5350643909130537284L;

	private AbstractDicReference dicReference;

	public CINDA_ReferenceDic(AbstractDicReference dicReference, CINDA_ReferenceDate referenceDate) {
		super(dicReference.getReferenceType(), referenceDate);
		this.dicReference = dicReference;
	}

	public AbstractDicReference getDicReference() {
		return dicReference;
	}

	public String getCINDAString() {
		return dicReference.getReferenceString();
	}
}
