package janus.gui.module.selection.tree;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have a value in each column of a table. Column 0 holds the tree itself: its
 * class is TreeTableModel.class.
 */
public interface TreeTableModel extends TreeModel {

	public int getColumnCount();

	public String getColumnName(int column);

	public Class getColumnClass(int column);

	public Object getValueAt(Object node, int column);

	public boolean isCellEditable(Object node, int column);

	public void setValueAt(Object aValue, Object node, int column);

}
