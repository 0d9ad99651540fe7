/*
 * Selection tree table model that adds no custom columns. The custom column count is zero and the
 * custom values are null. The other custom-column hooks throw IllegalStateException if they are
 * ever called.
 */
package janus.gui.computation;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsProducerBits;
import janus.gui.module.selection.tree.SelectionTreeTableModel;

public class ComputationSelectionTreeModel extends SelectionTreeTableModel {

	protected Object[] createCustomValues(AbsoluteRefsProducerBits arpb) {
		// Every producer gets null, since there is no custom column to fill.
		return null;
	}

	protected int getCustomColumnCount() { return 0; }

	protected Class getCustomColumnClass(int column) { throw new IllegalStateException("No custom column in this model"); }

	protected String getCustomColumnName(int column) { throw new IllegalStateException("No custom column in this model"); }

	protected boolean isCustomCellEditable(Object node, int column) {
		throw new IllegalStateException("No custom column in this model");
	}

	protected void customValueChanged(AbsoluteRefs refs, int column, Object oldValue, Object newValue) {
		throw new IllegalStateException("No custom column in this model"); 
	}
	
}
