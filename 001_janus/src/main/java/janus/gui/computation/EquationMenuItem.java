/*
 * Menu item that applies one saved equation throughout the candidate refs. apply asks a
 * DataFunctionEquationProducer about each candidate, going from the top of the tree down. Any
 * candidate the producer accepts as an anchor hides everything below it from further checks, and
 * the equation is actually applied only where canApply returned CAN_APPLY. The return value counts
 * the successful applications.
 */
package janus.gui.computation;

import janus.connection.JanisConnectionException;
import janus.data.calculus.DataFunctionEquationProducer;
import janus.data.calculus.Equation;
import janus.db.AbsoluteRefs;
import janus.gui.module.mframe.RendererToolsContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * A saved equation of the pool: applies it on every anchor where its operands are present.
 */
public class EquationMenuItem extends AbstractComputationMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	/** canApply codes: applicable, operands missing, above the datablocks (both look below) */
	private static final int CAN_APPLY = 1;
	private static final int OPERANDS_MISSING = 3;
	private static final int NOT_AN_ANCHOR = 4;

	/**
	 * Also gives the menu text through its name.
	 */
	private final Equation equation;

	public EquationMenuItem(Equation equation)
	{
		super();
		this.equation = equation;
		setText(equation.getName());
	}

	public Equation getEquation()
	{
		return equation;
	}

	protected int apply(RendererToolsContext context, List candidates) throws JanisConnectionException
	{
		DataFunctionEquationProducer producer = new DataFunctionEquationProducer(
			equation, context.getRwConnections(), context.getSelectionComponent());
		// From the top of the tree down: below an anchor (or where the equation was already
		// applied) no other anchor is looked for, as the auto applier does.
		List sorted = new ArrayList(candidates);
		Collections.sort(sorted, new Comparator() {
			public int compare(Object o1, Object o2)
			{
				// Shorter refs sit higher in the tree, so parents come before their descendants;
				// for example length 2 before length 3.
				return ((AbsoluteRefs) o1).length() - ((AbsoluteRefs) o2).length();
			}
		});
		List anchors = new ArrayList();
		int result = 0;
		for (Iterator it = sorted.iterator(); it.hasNext();) {
			AbsoluteRefs refs = (AbsoluteRefs) it.next();
			// Skips any ref at or below an anchor already found.
			if (isUnder(refs, anchors))
				continue;
			int code = producer.canApply(refs);
			// These two codes neither stop the descent nor apply; a ref below them can still
			// become an anchor.
			if ((code == OPERANDS_MISSING) || (code == NOT_AN_ANCHOR))
				continue;
			// Any other code, including those that do not apply, marks an anchor and hides the
			// refs below it.
			anchors.add(refs);
			// Counted only when the producer reports the application worked.
			if ((code == CAN_APPLY) && producer.apply(refs))
				result++;
		}
		return result;
	}
}
