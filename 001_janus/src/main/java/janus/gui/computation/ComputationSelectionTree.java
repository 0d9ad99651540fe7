/*
 * Selection tree backed by its own new ComputationSelectionTreeModel.
 */
package janus.gui.computation;

import janus.gui.module.selection.tree.SelectionTree;

public class ComputationSelectionTree extends SelectionTree {
	public ComputationSelectionTree() {
		super( new ComputationSelectionTreeModel() );
	}
}
