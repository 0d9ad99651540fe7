package janus.gui.module.selection.tree;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders a node of the selection tree by its ids, without icons so that rows stay short; its
 * tooltip gives the refs of the node from the root.
 */
public class SelectionTreeCellRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 5350643909130537284L;

	public SelectionTreeCellRenderer() {
		setLeafIcon(null);
		setOpenIcon(null);
		setClosedIcon(null);
	}

	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof SelectionTreeTableNode) {
			setToolTipText(((SelectionTreeTableNode) value).getRelRefs().toShortString());
		}
		return this;
	}
}
