/*
 * Menu item that compares selected data with the other data of the bases. The selection, either
 * the renderer's current one or the one passed in, becomes a set of search parameters, one per
 * selected node that a subclass's parameters accept. That set is opened as search results in the
 * same renderer. Subclasses choose the kind of search through newSearchOpenParameters.
 */
package janus.gui.compare;

import janus.database.search.SearchParameters;
import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.mframe.RendererSearchesResultsOpenStrategy;
import janus.gui.module.mframe.RendererSelectionComponentToolsMenuItem;
import janus.gui.module.mframe.RendererToolsContext;
import janus.gui.module.mframe.RendererToolsMenuItem;
import janus.gui.search.SearchOpenResults;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Compares selected data with other data of the bases: for each selected node, a search of the
 * same material and reaction is run over the bases, and the data found are opened in the
 * renderer.
 */
public abstract class AbstractCompareMenuItem extends JMenuItem
	implements RendererToolsMenuItem, RendererSelectionComponentToolsMenuItem
{
	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @return new empty parameters of the search, which are also the object opened
	 * (SearchOpenObject)
	 */
	protected abstract SearchParameters newSearchOpenParameters();

	/**
	 * Compares the current selection of the renderer.
	 */
	public void launchTool(RendererToolsContext context)
	{
		// Delegates to the two-argument form with whatever the selection component holds now.
		launchTool(context, context.getSelectionComponent().getCurrentSelection());
	}

	public void launchTool(RendererToolsContext context, AbsoluteRefsSet selectedRefs)
	{
		Set openObjects = buildOpenObjects(selectedRefs);
		// None of the selected nodes gave usable parameters, so the user is told and nothing is
		// opened.
		if (openObjects.isEmpty()) {
			JOptionPane.showMessageDialog(this,
				"Select the data of a material to compare first", getText(), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The results are opened through a strategy bound to the context's renderer, so they
		// appear there rather than in a new window.
		SearchOpenResults openResults = new SearchOpenResults(
			new RendererSearchesResultsOpenStrategy(context.getRenderer()), context.getRenderer());
		openResults.open(openObjects);
	}

	/**
	 * @return the search parameters of each selected node that has a material; nodes sharing the
	 * same parameters give a single search
	 */
	Set buildOpenObjects(AbsoluteRefsSet selectedRefs)
	{
		Set result = new HashSet();
		for (Iterator it = selectedRefs.iterator(); it.hasNext();) {
			// Each node is wrapped in a set of its own, so the parameters are built from that node
			// alone.
			AbsoluteRefsSet single = new AbsoluteRefsHashSet((AbsoluteRefs) it.next());
			// New parameters each time, because each accepted object becomes its own element of
			// the set.
			SearchParameters parameters = newSearchOpenParameters();
			// Parameters that refuse the node (initializeWith false) are dropped; equal parameters
			// from several nodes merge in the HashSet.
			if (parameters.initializeWith(single))
				result.add(parameters);
		}
		return result;
	}
}
