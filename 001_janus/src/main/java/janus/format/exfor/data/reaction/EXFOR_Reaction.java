/*
 * Defines the shared interface of a single reaction and a combination of reactions. Callers can
 * flatten a reaction to its single components, name the measured quantity, or walk it in infix or
 * postfix order with an EXFOR_ReactionVisitor. Nested combinations recurse through these same
 * methods.
 */
package janus.format.exfor.data.reaction;

import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformationVisitor;

import java.util.List;

/**
 * A reaction of the REACTION keyword (or of MONITOR, ASSUMED): one SF1-SF9 reaction
 * (EXFOR_ReactionImpl) or a combination of reactions (EXFOR_ReactionCombination).
 */
public abstract class EXFOR_Reaction extends EXFOR_BIBAbstractCodedInformation {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param exforString the reaction as written, without its enclosing parentheses
	 */
	protected EXFOR_Reaction(String exforString) {
		// The text is kept by the superclass, which also supplies the coded-information behaviour.
		super(exforString);
	}

	/**
	 * @return list of the EXFOR_ReactionImpl making this reaction, in the order of the text
	 */
	public abstract List getComponents();

	/**
	 * Name of the measured quantity, for example "Cross section".
	 */
	public abstract String getPhysDimensionName();

	/**
	 * Short form of the measured quantity, for example ",SIG".
	 */
	public abstract String getPhysDimensionSymbol();

	/**
	 * Visits the reaction as written: components, operators and parentheses in order.
	 */
	public abstract void acceptInfix(EXFOR_ReactionVisitor v);

	/**
	 * Visits the operands of a combination before its operator.
	 */
	public abstract void acceptPostfix(EXFOR_ReactionVisitor v);

	/**
	 * A single reaction and a combination both arrive at visitReaction; a visitor that needs to
	 * tell them apart uses getComponents or the infix and postfix walks.
	 */
	public void accept(EXFOR_BIBAbstractCodedInformationVisitor visitor) {
		visitor.visitReaction(this);
	}
}
