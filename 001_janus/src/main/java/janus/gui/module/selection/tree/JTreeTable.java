package janus.gui.module.selection.tree;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * A table whose first column is a tree: the rows of the table are the rows of the tree as it is
 * expanded, and the other columns show the values of each row's node. The tree and the table share
 * one selection.
 */
public class JTreeTable extends JTable {

	private static final long serialVersionUID = 5350643909130537284L;

	/** The tree, which also renders the tree column */
	protected TreeTableCellRenderer tree;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();

		tree = new TreeTableCellRenderer(treeTableModel);
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// The tree's selection drives the table's
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
	}

	public JTree getTree() {
		return tree;
	}

	public void setVisibleHorizontalLines(boolean visible) {
		setShowHorizontalLines(visible);
	}

	/**
	 * The tree column is never edited, so no editing row is reported for it: the table then paints
	 * the tree's row.
	 */
	public int getEditingRow() {
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * A change of all the rows would clear the selection: the selected paths of the tree are kept.
	 */
	public void tableChanged(TableModelEvent e) {
		if (tree == null) {
			super.tableChanged(e);
			return;
		}
		TreePath[] selectedPaths = tree.getSelectionPaths();
		ListSelectionModel lsm = getSelectionModel();
		lsm.setValueIsAdjusting(true);
		try {
			super.tableChanged(e);
			tree.setSelectionPaths(selectedPaths);
		}
		finally {
			lsm.setValueIsAdjusting(false);
		}
	}

	/**
	 * The tree, painted one row at a time in the cells of the tree column.
	 */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {

		private static final long serialVersionUID = 5350643909130537284L;

		/** Row of the table being painted */
		private int visibleRow;

		public TreeTableCellRenderer(TreeModel model) {
			super(model);
		}

		public void setRowHeight(int rowHeight) {
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		/**
		 * The tree is as high as the table, so that any of its rows can be painted.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void paint(Graphics g) {
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/**
	 * Hands the mouse events of the tree column to the tree (to expand and collapse), and never
	 * edits.
	 */
	private class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {

		private static final long serialVersionUID = 5350643909130537284L;

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				for (int column = getColumnCount() - 1; column >= 0; column--) {
					if (getColumnClass(column) == TreeTableModel.class) {
						MouseEvent me = (MouseEvent) e;
						MouseEvent treeEvent = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, column, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger());
						tree.dispatchEvent(treeEvent);
						break;
					}
				}
			}
			return false;
		}
	}

	/**
	 * The tree's selection model, whose row selection is the table's selection model: a selection
	 * made in the table selects the matching paths of the tree.
	 */
	private class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {

		private static final long serialVersionUID = 5350643909130537284L;

		/** Set while the list selection is being changed from the paths, or the reverse */
		private boolean updatingListSelectionModel;

		ListToTreeSelectionModelWrapper() {
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				}
				finally {
					updatingListSelectionModel = false;
				}
			}
		}

		private void updateSelectedPathsFromSelectedRows() {
			if (updatingListSelectionModel) {
				return;
			}
			updatingListSelectionModel = true;
			try {
				int min = listSelectionModel.getMinSelectionIndex();
				int max = listSelectionModel.getMaxSelectionIndex();
				clearSelection();
				if (min != -1 && max != -1) {
					for (int row = min; row <= max; row++) {
						if (listSelectionModel.isSelectedIndex(row)) {
							TreePath path = tree.getPathForRow(row);
							if (path != null) {
								addSelectionPath(path);
							}
						}
					}
				}
			}
			finally {
				updatingListSelectionModel = false;
			}
		}
	}
}
