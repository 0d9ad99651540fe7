/*
 * Represents reactions joined by operators, with operands that may themselves be combinations.
 * Names, symbols and visits are built recursively from the operands. Operator i sits between
 * operand i and operand i + 1.
 */
package janus.format.exfor.data.reaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Reactions combined by operators, as in "(92-U-235(N,F),,SIG)/(94-PU-239(N,F),,SIG)" for a ratio.
 */
public class EXFOR_ReactionCombination extends EXFOR_Reaction {

	public static final long serialVersionUID = 5350643909130537284L;

	/** EXFOR_Reaction operands */
	private List operands;
	/** String operators, one less than operands */
	private List operators;

	public EXFOR_ReactionCombination(String exforString, List operands, List operators) {
		super(exforString);
		this.operands = operands;
		this.operators = operators;
	}

	public List getOperands() {
		return operands;
	}

	public List getOperators() {
		return operators;
	}

	/**
	 * Recursion flattens nested combinations, so the result holds only single reactions, in text
	 * order.
	 */
	public List getComponents() {
		List result = new ArrayList();
		for (int i = 0; i < operands.size(); i++)
			result.addAll(((EXFOR_Reaction) operands.get(i)).getComponents());
		return result;
	}

	/**
	 * The names of the operands joined by the operators, "Cross section / Cross section".
	 */
	public String getPhysDimensionName() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0)
				sb.append(' ').append(operators.get(i - 1)).append(' ');
			sb.append(((EXFOR_Reaction) operands.get(i)).getPhysDimensionName());
		}
		return sb.toString();
	}

	public String getPhysDimensionSymbol() {
		// Each operand symbol is wrapped in parentheses with no spaces, so two ",SIG" operands
		// joined by "/" give "(,SIG)/(,SIG)".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0)
				sb.append(operators.get(i - 1));
			sb.append('(').append(((EXFOR_Reaction) operands.get(i)).getPhysDimensionSymbol()).append(')');
		}
		return sb.toString();
	}

	public void acceptInfix(EXFOR_ReactionVisitor v) {
		// Every combination, nested ones included, is framed by a parenthesis pair, so the visitor
		// can rebuild the grouping of the text.
		v.visitOpeningParenthesis();
		for (int i = 0; i < operands.size(); i++) {
			if (i > 0)
				v.visitOperator((String) operators.get(i - 1));
			((EXFOR_Reaction) operands.get(i)).acceptInfix(v);
		}
		v.visitClosingParenthesis();
	}

	/**
	 * "A+B-C" is visited as A B + C -.
	 */
	public void acceptPostfix(EXFOR_ReactionVisitor v) {
		((EXFOR_Reaction) operands.get(0)).acceptPostfix(v);
		// Left to right and left-associative: for A+B-C, A is visited first, then B and "+", then
		// C and "-". An empty operand list fails on operands.get(0).
		for (int i = 1; i < operands.size(); i++) {
			((EXFOR_Reaction) operands.get(i)).acceptPostfix(v);
			v.visitOperator((String) operators.get(i - 1));
		}
	}
}
