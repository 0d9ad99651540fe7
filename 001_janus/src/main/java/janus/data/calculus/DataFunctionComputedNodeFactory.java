/*
 * Turns each operand symbol of an equation into a node by looking it up in a map from symbol text
 * to relative refs. The node it makes hands those refs to a postfix visitor, which is how walkers
 * of the equation collect or resolve the operands.
 */
package janus.data.calculus;

import janus.db.RelativesRefs;

import java.util.Map;

/**
 * Makes the operand nodes of an equation from a map of symbols: each symbol stands for the
 * relative refs of a data function.
 */
public class DataFunctionComputedNodeFactory implements EquationCompiler.NodeFactory {

	/** Symbol (String) -> RelativesRefs. */
	private final Map symbolMap;

	public DataFunctionComputedNodeFactory(Map symbolMap) {
		this.symbolMap = symbolMap;
	}

	public EquationCompiler.Node createSymbolNode(String symbol) throws InvalidEquationException {
		RelativesRefs relRefs = (RelativesRefs) symbolMap.get(symbol);
		if (relRefs == null) {
			// A symbol absent from the map fails compilation instead of yielding a node.
			throw new InvalidEquationException("Unknown operand " + symbol);
		}
		return new RelativesRefsNode(relRefs);
	}

	/**
	 * An operand: visitors are given its relative refs.
	 */
	public static class RelativesRefsNode extends EquationCompiler.Node {

		public static final long serialVersionUID = 5350643909130537284L;

		private final RelativesRefs relRefs;

		public RelativesRefsNode(RelativesRefs relRefs) {
			this.relRefs = relRefs;
		}

		public void acceptPostfix(EquationPostfixVisitor visitor) throws EquationCompiler.NodeVisitorException {
			// Leaf node with no children, so only its refs are visited.
			visitor.visit(relRefs);
		}

		/** As the operand is written in the equation, for example "&lt;xs&gt;". */
		public String toString() {
			return "<" + relRefs.toShortString() + ">";
		}
	}
}
