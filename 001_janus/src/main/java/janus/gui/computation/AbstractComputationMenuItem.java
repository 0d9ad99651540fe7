/*
 * Base of the computations applied in one step. Both launchTool entries funnel into launch. launch
 * collects candidate refs from the selection component's tree, either all of them or those at or
 * below the chosen roots, and passes them to the subclass's apply. A count of zero gives a
 * warning. A connection failure is logged and shown through ConnectionExceptionDialog.
 */
package janus.gui.computation;

import janus.connection.JanisConnectionException;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsSet;
import janus.gui.connection.ConnectionExceptionDialog;
import janus.gui.module.mframe.RendererSelectionComponent;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * A computation applied at once from the Computations menu: on every node of the renderer's
 * selection tree (Tools menu), or on the selected nodes and the nodes below them (Selected menu).
 */
public abstract class AbstractComputationMenuItem extends JMenuItem
	implements RendererToolsMenuItem, RendererSelectionComponentToolsMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	public void launchTool(RendererToolsContext context)
	{
		// A null root set means every ref of the tree is a candidate.
		launch(context, null);
	}

	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs)
	{
		launch(context, selectedRefs);
	}

	private void launch(RendererToolsContext context, AbsoluteRefsSet roots)
	{
		try {
			int nbApplied = apply(context, getCandidates(context.getSelectionComponent(), roots));
			// Zero covers both an empty candidate list and candidates on which apply did nothing.
			if (nbApplied == 0) {
				JOptionPane.showMessageDialog(this,
					"\"" + getText() + "\" can't be applied on the selection",
					"Computations", JOptionPane.WARNING_MESSAGE);
			}
		}
		catch (JanisConnectionException e) {
			ConnectionExceptionDialog.showConnectionException(this, e, "Computations");
		}
	}

	/**
	 * @param roots the refs under which to look, null for the whole tree
	 * @return the refs (AbsoluteRefs) of the tree of the selection component equal to or below one
	 * of the roots
	 */
	static List getCandidates(RendererSelectionComponent selectionComponent, AbsoluteRefsSet roots)
	{
		List result = new ArrayList();
		for (Iterator it = selectionComponent.getAllRefs().iterator(); it.hasNext();) {
			// The tree's entries are producer bits; only their absolute refs are kept.
			AbsoluteRefs refs = ((AbsoluteRefsProducerBits) it.next()).getAbsRefs();
			// With an empty (non-null) root set nothing matches, so apply gets an empty list.
			if ((roots == null) || isUnder(refs, roots))
				result.add(refs);
		}
		return result;
	}

	/**
	 * @param roots AbsoluteRefs
	 */
	static boolean isUnder(AbsoluteRefs refs, Collection roots)
	{
		for (Iterator it = roots.iterator(); it.hasNext();) {
			AbsoluteRefs root = (AbsoluteRefs) it.next();
			// A root counts as under itself, so a selected node is a candidate as well as its
			// descendants.
			if (refs.equals(root) || refs.isDescendantOf(root))
				return true;
		}
		return false;
	}

	/**
	 * Applies the computation where it can be.
	 * @param candidates refs (AbsoluteRefs) where the computation may be applied
	 * @return the number of places where it was applied
	 */
	protected abstract int apply(RendererToolsContext context, List candidates) throws JanisConnectionException;
}
