/*
 * Callbacks for walking a reaction tree: components are the leaves, operators join them, and the
 * parenthesis calls frame each combination only in the infix walk.
 */
package janus.format.exfor.data.reaction;

/**
 * Walks a reaction, see EXFOR_Reaction.acceptInfix and acceptPostfix.
 */
public interface EXFOR_ReactionVisitor {

	void visitComponent(EXFOR_ReactionImpl component);

	/**
	 * An operator of a combination: "+", "-", "*", "/", "//", "="...
	 */
	void visitOperator(String operator);

	/** Infix walk only: a combination begins */
	void visitOpeningParenthesis();

	/** Infix walk only: a combination ends */
	void visitClosingParenthesis();
}
