/*
 * Visitor over the kinds of coded information. EXFOR_BIBCodedInformation's accept calls
 * visitCodedInformation, and the reaction and reference kinds each have their own method. Adding a
 * kind of coded information therefore means adding a method here and implementing it in every
 * visitor.
 */
package janus.format.exfor.data;

import janus.format.exfor.data.reaction.EXFOR_Assumed;
import janus.format.exfor.data.reaction.EXFOR_Monitor;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.format.exfor.data.reference.EXFOR_MonitorReference;
import janus.format.exfor.data.reference.EXFOR_MultipleReference;
import janus.format.exfor.data.reference.EXFOR_Reference;
import janus.format.exfor.data.reference.EXFOR_RelatedReference;

/**
 * Double dispatch on the kinds of coded information.
 */
public interface EXFOR_BIBAbstractCodedInformationVisitor {

	/** Codes (authors, dictionary codes), or no code at all, or a code not parsed */
	void visitCodedInformation(EXFOR_BIBCodedInformation codedInformation);

	void visitReaction(EXFOR_Reaction reaction);

	void visitMonitor(EXFOR_Monitor monitor);

	void visitAssumed(EXFOR_Assumed assumed);

	/**
	 * Plain, multiple, related and monitor references each get their own method rather than
	 * sharing this one.
	 */
	void visitReference(EXFOR_Reference reference);

	void visitMultipleReference(EXFOR_MultipleReference reference);

	void visitRelatedReference(EXFOR_RelatedReference reference);

	void visitMonitorReference(EXFOR_MonitorReference reference);
}
