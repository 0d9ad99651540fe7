/*
 * Holds the references of one work that the text joins by '=', in their written order, and sends
 * itself to the visitor's multiple-reference callback.
 */
package janus.format.exfor.data.reference;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.List;

/**
 * References of the same work joined by '=', "(J,PR,40,1,1932)=(R,ANL-1,1930)".
 */
public class EXFOR_MultipleReference extends EXFOR_AbstractReference {

	public static final long serialVersionUID = 5350643909130537284L;

	private List components;

	/**
	 * @param components list of EXFOR_Reference, in the order of the text
	 */
	public EXFOR_MultipleReference(String exforString, List components) {
		super(exforString);
		// The list is stored as given, so any later change the caller makes to it shows through
		// getComponents.
		this.components = components;
	}

	public List getComponents() {
		return components;
	}

	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitMultipleReference(this);
	}
}
