/*
 * Model with no custom columns: the count is zero and createCustomValues returns null. Every other
 * custom-column hook throws IllegalStateException, since with zero custom columns no column index
 * should ever reach them.
 */
package janus.gui.module.selection.tree;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;

class TestSelectionTreeTableModel extends SelectionTreeTableModel {

	@Override
	protected Object[] createCustomValues(AbsoluteRefsProducerBits arpb) {
		// Null stands for "no custom values" for each added entry.
		return null;
	}

	@Override
	protected int getCustomColumnCount() {
		return 0;
	}

	@Override
	protected Class getCustomColumnClass(int column) {
		throw new IllegalStateException("No custom columns");
	}

	@Override
	protected String getCustomColumnName(int column) {
		throw new IllegalStateException("No custom columns");
	}

	@Override
	protected boolean isCustomCellEditable(Object node, int column) {
		throw new IllegalStateException("No custom columns");
	}

	@Override
	protected void customValueChanged(AbsoluteRefs refs, int column, Object oldValue, Object newValue) {
		throw new IllegalStateException("No custom columns");
	}

}
