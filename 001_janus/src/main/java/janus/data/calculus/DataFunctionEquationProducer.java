/*
 * Places the result of an equation under chosen anchor refs in the data tree. canApply checks, in
 * order, the anchor depth, whether a result named after the equation already exists, and whether
 * every operand resolves to a present node. apply builds a DataFunctionEquation rooted at the
 * anchor and adds it to both the connections and the selection component. The operand list is
 * gathered once from the equation tree and cached.
 */
package janus.data.calculus;

import janus.connection.JanisConnectionException;
import janus.connection.pool.JanisReadWriteConnections;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsSet;
import janus.db.RelativesRefs;
import janus.gui.module.mframe.RendererSelectionComponent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Applies an equation on anchors: adds, under each anchor, a DataFunctionEquation computing
 * the equation on the operands found from that anchor.
 */
public class DataFunctionEquationProducer {

	private static final Logger logger = Logger.getLogger(DataFunctionEquationProducer.class);

	/** Codes returned by canApply. */
	private static final int CONNECTION_ERROR = 0;
	private static final int CAN_APPLY = 1;
	private static final int ALREADY_APPLIED = 2;
	private static final int OPERANDS_MISSING = 3;
	private static final int NOT_AN_ANCHOR = 4;

	/** Depth of the refs of a datablock: anchors are datablocks or data. */
	private static final int DATABLOCK_LENGTH = 6;

	private final Equation equation;
	private final JanisReadWriteConnections rwConnections;
	private final RendererSelectionComponent selectionComponent;

	/** The operands of the equation (RelativesRefs). */
	private List operands;

	public DataFunctionEquationProducer(Equation equation, JanisReadWriteConnections rwConnections,
			RendererSelectionComponent selectionComponent) {
		this.equation = equation;
		this.rwConnections = rwConnections;
		this.selectionComponent = selectionComponent;
	}

	/**
	 * Tells whether the equation can be applied on an anchor.
	 * @return 1 if it can, 2 if it has already been applied there, 3 if an operand is missing
	 * there, 4 if the refs are above the datablock level (both 3 and 4 mean that anchors may be
	 * found below), 0 on a connection error (reported)
	 */
	public int canApply(AbsoluteRefs anchorRefs) {
		// Refs shorter than six levels are rejected before any connection call; for example, refs
		// of length 4 give NOT_AN_ANCHOR (4).
		if (anchorRefs.length() < DATABLOCK_LENGTH) {
			return NOT_AN_ANCHOR;
		}
		try {
			// Checked before the operands, so an anchor that holds both a result and missing
			// operands reports ALREADY_APPLIED.
			if (rwConnections.isJanisNodePresent(getResultRefs(anchorRefs))) {
				return ALREADY_APPLIED;
			}
			for (Iterator it = getOperands().iterator(); it.hasNext();) {
				RelativesRefs relRefs = (RelativesRefs) it.next();
				// Each operand's relative refs are resolved against the anchor; the first absent
				// node ends the scan.
				if (!rwConnections.isJanisNodePresent(relRefs.computeAbsoluteRefs(anchorRefs))) {
					return OPERANDS_MISSING;
				}
			}
			return CAN_APPLY;
		} catch (JanisConnectionException e) {
			logger.error("canApply(" + anchorRefs.toShortString() + ")", e);
			return CONNECTION_ERROR;
		} catch (EquationCompiler.NodeVisitorException e) {
			// The visitor exception carries the real cause, which is logged; the call is then
			// reported like a connection error.
			logger.error("canApply(" + anchorRefs.toShortString() + ")", e.getNested());
			return CONNECTION_ERROR;
		}
	}

	/**
	 * Adds the result of the equation under the anchor, and shows it in the selection.
	 * @return false, adding nothing, if a data of the name of the equation is already there
	 */
	public boolean apply(AbsoluteRefs anchorRefs) throws JanisConnectionException {
		AbsoluteRefs resultRefs = getResultRefs(anchorRefs);
		// apply can be reached without canApply, as the set version shows, so the check is
		// repeated here; an existing result is never replaced.
		if (rwConnections.isJanisNodePresent(resultRefs)) {
			return false;
		}
		DataFunctionEquation result = new DataFunctionEquation(equation);
		// Roots the new data at the anchor, so its operands' relative refs resolve from there.
		result.setOrigin(rwConnections, anchorRefs);
		rwConnections.addAndExploreJanisNode(resultRefs, result);
		selectionComponent.addAndExploreRefs(resultRefs);
		return true;
	}

	/**
	 * Applies the equation on every anchor of the set.
	 */
	public void apply(AbsoluteRefsSet anchors) throws JanisConnectionException {
		for (Iterator it = anchors.iterator(); it.hasNext();) {
			// Anchors are handled one by one; a connection error ends the loop and leaves the
			// earlier results in place.
			apply((AbsoluteRefs) it.next());
		}
	}

	private AbsoluteRefs getResultRefs(AbsoluteRefs anchorRefs) {
		// The result sits directly under the anchor and is identified by the equation's name, so
		// two equations with the same name collide.
		return new AbsoluteRefs(anchorRefs, new DataFunctionEquation.Id(equation.getName()));
	}

	/**
	 * @return the relative refs of the operands, gathered by a walk of the equation
	 */
	private List getOperands() throws EquationCompiler.NodeVisitorException {
		// Lazy: the tree is walked on the first call only, and later calls reuse the list.
		if (operands == null) {
			final List found = new ArrayList();
			// Only operand leaves are recorded, and every operator visit is empty. Postfix order
			// visits left before right, so operands come in their text order, and an operand
			// written twice appears twice.
			equation.getRootNode().acceptPostfix(new EquationPostfixVisitor(null, null) {
				public void visit(EquationCompiler.Constant numberNode) { }
				public void visit(EquationCompiler.Cos cosNode) { }
				public void visit(EquationCompiler.Divide divideNode) { }
				public void visit(EquationCompiler.Minus minusNode) { }
				public void visit(EquationCompiler.Mult multNode) { }
				public void visit(EquationCompiler.Neg negNode) { }
				public void visit(EquationCompiler.Plus plusNode) { }
				public void visit(EquationCompiler.Pow powNode) { }
				public void visit(EquationCompiler.Sin sinNode) { }
				public void visit(RelativesRefs relRefs) {
					found.add(relRefs);
				}
			});
			operands = found;
		}
		return operands;
	}
}
