/*
 * Common base of the single and '='-joined reference kinds; it only passes the EXFOR text the
 * reference was parsed from to the coded-information superclass.
 */
package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;

/**
 * A reference of the REFERENCE keyword (or inside REL-REF, MONIT-REF): a single reference or
 * several references to the same work.
 */
public abstract class EXFOR_AbstractReference extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	protected EXFOR_AbstractReference(String exforString) {
		super(exforString);
	}
}
