/*
 * Table model with one editable Boolean "Selected" column for each library row. Checking a row
 * through setCustomValue first clears every other check. getSelectedLibraryRefs reads the checks
 * back for the dialog's OK button, and unselectAll backs the popup entry.
 */
package janus.gui.search.cinda.library;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.tree.SelectionTreeTableModel;

import java.util.Iterator;

import org.apache.log4j.Logger;

public class LibrarySelectionTreeModel extends SelectionTreeTableModel {

	private static final Logger logger = Logger.getLogger(LibrarySelectionTreeModel.class);

	private String[] columnsNames = new String[] {
					"Selected"
	};

	private Class[] columnsClasses = new Class[] {
			Boolean.class
	};

	/**
	 * Index into columnsNames and columnsClasses, which each hold one entry.
	 */
	private static final int COLUMN_SELECTED = 0;

	/**
	 * Every row's Selected value starts as FALSE.
	 */
	protected Object[] createCustomValues(AbsoluteRefsProducerBits arpb) {
			return new Object[] {
					Boolean.FALSE
			};
	}

	protected int getCustomColumnCount() {
			return columnsNames.length;
	}

	protected Class getCustomColumnClass(int column) {
			return columnsClasses[column];
	}

	protected String getCustomColumnName(int column) {
			return columnsNames[column];
	}

	protected boolean isCustomCellEditable(Object node, int column) {
			return true;
	}

	protected void customValueChanged(AbsoluteRefs refs, int column, Object oldValue, Object newValue) {
	}

	public void setCustomValue(AbsoluteRefs refs, int column, Object newValue) {
		// selecting a library clears all others, so at most one is selected
		if(column == COLUMN_SELECTED ) {
			boolean b = ((Boolean)(newValue)).booleanValue();
			if(b) {
				unselectAll();
			}
		}
		// Example: A is checked and the user checks B. unselectAll calls this method again with
		// FALSE for A, which skips the clearing branch, and then super stores TRUE for B.
		// Unchecking a row goes straight to super.
		super.setCustomValue(refs,column, newValue);
	}


	/**
	 * Collects every checked row and returns null when none is checked. When the set reports
	 * isSimple, its single reference is returned; otherwise the count is logged as a warning and
	 * null is returned.
	 */
	public AbsoluteRefs getSelectedLibraryRefs() {
		AbsoluteRefsSet selectedRefs = new AbsoluteRefsHashSet();
		AbsoluteRefsProducerBitsSet arpbSet = getAllRefs();
		for(Iterator it = arpbSet.iterator(); it.hasNext();) {
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			AbsoluteRefs refs = arpb.getAbsRefs();
			Boolean selected = (Boolean)getCustomValue(refs, COLUMN_SELECTED);
			// A row with no stored value counts as unchecked.
			if(selected != null) {
				if(selected.booleanValue()) {
					selectedRefs.add(refs);
				}
			}
		}
		if(selectedRefs.isEmpty()) return null;
		if(selectedRefs.isSimple()) return selectedRefs.getSimpleAbsoluteRefs();

		logger.warn("getSelectedLibraryRefs : " + selectedRefs.size() + " items selected");

		return null;
	}

	/**
	 * Only rows that are currently TRUE are rewritten, each through setCustomValue with FALSE,
	 * which skips the clearing branch.
	 */
	public void unselectAll() {
		AbsoluteRefsProducerBitsSet arpbSet = getAllRefs();
		for(Iterator it = arpbSet.iterator(); it.hasNext();) {
			AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
			AbsoluteRefs refs = arpb.getAbsRefs();
			Boolean selected = (Boolean)getCustomValue(refs, COLUMN_SELECTED);
			if(selected != null) {
				if(selected.booleanValue()) {
					setCustomValue(refs, COLUMN_SELECTED, Boolean.FALSE);
				}
			}
		}
	}
}
