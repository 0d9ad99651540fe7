/*
 * Immutable pair tying a selection tree node to the DisplayedData holding its display settings,
 * both kept exactly as given to the constructor.
 */
package janus.gui.module.mframe;

import janus.gui.module.selection.DisplayedData;
import janus.gui.module.selection.tree.SelectionTreeTableNode;

/**
 * A node of the renderer's selection tree with its display settings.
 */
public class RendererSelectionTreeNode {

	private final SelectionTreeTableNode node;
	private final DisplayedData display;

	public RendererSelectionTreeNode(SelectionTreeTableNode node, DisplayedData display) {
		this.node = node;
		this.display = display;
	}

	public SelectionTreeTableNode getNode() {
		return node;
	}

	public DisplayedData getDisplay() {
		return display;
	}
}
