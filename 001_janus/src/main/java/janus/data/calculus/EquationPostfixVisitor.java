/*
 * Declares the base visitor for the nodes of a compiled equation, with one abstract visit per
 * operator kind and one for operands given as relative refs. Subclasses implement the visits and
 * resolve each operand through findDataFunction or findFunction. Those helpers complete the
 * relative refs with the anchor refs, read the node from the read connections and turn every
 * failure into a NodeVisitorException. The visitor itself stays usable after a failure, because it
 * keeps no state besides the two final fields.
 */
package janus.data.calculus;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadConnections;
import janus.data.DataFunction;
import janus.data.Function;
import janus.db.AbsoluteRefs;
import janus.db.JanisNode;
import janus.db.RelativesRefs;

/**
 * Visitor of the nodes of an equation, called on the operands of a node before the node
 * itself (see EquationCompiler.Node.acceptPostfix).
 * The operands of an equation are relative refs, read from the connections relatively to
 * the anchor refs.
 *
 * @see EquationCompiler
 */
public abstract class EquationPostfixVisitor {

	/** Connections the operands are read from. */
	protected final JanisReadConnections rConnections;

	/** Refs the relative refs of the operands are completed with. */
	protected final AbsoluteRefs anchorAbsoluteRefs;

	/**
	 * @param rConnections connections for operands acquisition
	 * @param anchorAbsoluteRefs reference anchor for absolute refs
	 */
	public EquationPostfixVisitor(JanisReadConnections rConnections, AbsoluteRefs anchorAbsoluteRefs) {
		this.rConnections = rConnections;
		this.anchorAbsoluteRefs = anchorAbsoluteRefs;
	}

	public abstract void visit(EquationCompiler.Constant numberNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Cos cosNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Divide divideNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Minus minusNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Mult multNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Neg negNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Plus plusNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Pow powNode) throws EquationCompiler.NodeVisitorException;

	public abstract void visit(EquationCompiler.Sin sinNode) throws EquationCompiler.NodeVisitorException;

	/**
	 * Visits an operand.
	 * @param relRefs the operand, relative to the anchor
	 */
	public abstract void visit(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException;

	/**
	 * @return the data function the relative refs lead to from the anchor
	 * @throws EquationCompiler.NodeVisitorException if it can't be read or is not a data function
	 */
	protected DataFunction findDataFunction(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
		// The relative refs only make sense against the anchor, so the same operand text reads
		// different nodes for different anchors.
		AbsoluteRefs refs = relRefs.computeAbsoluteRefs(anchorAbsoluteRefs);
		JanisNode node;
		try {
			// A connection failure is wrapped so that a visit throws only NodeVisitorException.
			node = rConnections.getJanisNode(refs);
		} catch (JanisConnectionException e) {
			throw new EquationCompiler.NodeVisitorException(e);
		}
		// A null node also fails this test, so a missing node and a node of another kind both give
		// a MissingOperandException, naming the absolute refs.
		if (!(node instanceof DataFunction)) {
			throw new EquationCompiler.NodeVisitorException(
				new MissingOperandException(refs.toShortString() + " is not a function"));
		}
		return (DataFunction) node;
	}

	/**
	 * @return the function of the data function the relative refs lead to from the anchor
	 * @throws EquationCompiler.NodeVisitorException if it can't be read or computed
	 */
	protected Function findFunction(RelativesRefs relRefs) throws EquationCompiler.NodeVisitorException {
		try {
			// A data function that exists but has no function yet is also reported as missing,
			// with the relative refs in the message rather than the absolute ones.
			Function result = findDataFunction(relRefs).getFunction();
			if (result == null) {
				throw new MissingOperandException("Can't compute " + relRefs.toShortString());
			}
			return result;
		} catch (MissingOperandException e) {
			throw new EquationCompiler.NodeVisitorException(e);
		}
	}
}
