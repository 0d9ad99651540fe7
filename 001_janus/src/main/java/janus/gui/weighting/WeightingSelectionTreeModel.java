package janus.gui.weighting;

import janus.db.AbsoluteRefs;
import janus.db.AbsoluteRefsHashSet;
import janus.db.AbsoluteRefsProducerBits;
import janus.db.AbsoluteRefsProducerBitsSet;
import janus.db.AbsoluteRefsSet;
import janus.gui.module.selection.tree.SelectionTreeTableModel;

import java.util.Iterator;

/**
 * A WeightingSelectionTreeModel is a
 * <code>TreeTableModel</code> for the <code>SelectionTreeTable</code> used
 * by the weighting tool.
 */

public class WeightingSelectionTreeModel extends SelectionTreeTableModel {

    /**
     * The names and classes arrays must stay the same length and in the same order, since both are
     * indexed by the same custom column number.
     */
    private String[] columnsNames = {"Selected"};
    /**
     * The Boolean class is resolved once and kept in the static field, so later instances reuse
     * it.
     */
    private Class[] columnsClasses = {booleanClass == null ? booleanClass = classForName("java.lang.Boolean") : booleanClass};

    /**
     * This is the index of the only custom column. The literal 0 passed to getCustomValue and
     * setCustomValue below refers to this same column.
     */
    private static final int COLUMN_SELECTED = 0;

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#createCustomValues(janus.db.AbsoluteRefsProducerBits)
     */
    protected Object[] createCustomValues(AbsoluteRefsProducerBits arpb) {
	// Every row starts unselected. The array holds one value per custom column.
	return new Object[]{Boolean.FALSE};
    }

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#getCustomColumnCount()
     */
    protected int getCustomColumnCount() {
	return columnsNames.length;
    }

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#getCustomColumnClass(int)
     */
    protected Class getCustomColumnClass(int column) {
	return columnsClasses[column];
    }

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#getCustomColumnName(int)
     */
    protected String getCustomColumnName(int column) {
	return columnsNames[column];
    }

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#isCustomCellEditable(java.lang.Object, int)
     */
    protected boolean isCustomCellEditable(Object node, int column) {
	// All custom cells are editable. customValueChanged does nothing, so an edit only updates the
	// stored value.
	return true;
    }

    /* (non-Javadoc)
     * @see AbstractSelectionTreeTableModel#customValueChanged(janus.db.AbsoluteRefs, int, java.lang.Object, java.lang.Object)
     */
    protected void customValueChanged
	(AbsoluteRefs refs, int column, Object oldValue, Object newValue) {
    }

    /**
     * Give the states of all the <code>AbsoluteRefs</code> that have been selected for weighting
     * by the GUI.
     *
     * @return a <code>AbsoluteRefsSet</code> containing the <code>AbsoluteRefs</code> selected for
     * weighting by the GUI.
     */
    public AbsoluteRefsSet getSelectedRefs() {
	// A new set is built on each call. Changing it does not affect the model.
	AbsoluteRefsSet result = new AbsoluteRefsHashSet();

	AbsoluteRefsProducerBitsSet arpbSet = getAllRefs();
	Iterator it = arpbSet.iterator();
	while (it.hasNext()) {
	    AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
	    AbsoluteRefs refs = arpb.getAbsRefs();
	    // A null value is treated as unselected.
	    Boolean selected = (Boolean)getCustomValue(refs,0);
	    if(selected != null && selected.booleanValue()) {
		result.add(refs);
	    }
	}
	return result;
    }

    /**
     * Set the state of the <code>AbsoluteRefs</code> in the <code>AbsoluteRefsSet</code>
     * <code>selectedRefs</code>. This can be used to show which <code>AbsoluteRefs</code>
     * are selected for weighting if the GUI is given the responsability to do this.
     *
     * @param selectedRefs is the <code>AbsoluteRefsSet</code> containig the <code>AbsoluteRefs</code>
     * to be marked as selected for weighting. It is highly recommended (but not compulsory) to hold the
     * database connection because this method can take some time.
     *
     * @return the number of <code>AbsoluteRefs</code> that have just been marked as selected
     * for the weighting. This will be the number of <code>AbsoluteRefs</code> contained in <code>selectedRefs</code>
     * that are present in this model.
     */
    public int setSelectedRefs(AbsoluteRefsSet selectedRefs) {
	int nbSelected = 0;
	AbsoluteRefsSet.AbsoluteRefsIterator it = selectedRefs.iteratorAbsoluteRefs();
	while (it.hasNext()) {
	    AbsoluteRefs refs = it.nextAbsoluteRefs();
	    Boolean selected = (Boolean)getCustomValue(refs,0);
	    // A null value means the ref is not in this model, so it is skipped and not counted. Refs
	    // that were already selected are set again and still counted, and an empty input returns
	    // 0.
	    if (selected != null) {
		setCustomValue(refs,0,Boolean.TRUE);
		nbSelected ++;
	    }
	}
	return nbSelected;
    }

    /**
     * Ask the model to unselect all the <code>AbsoluteRefs</code> marked as selected for
     * the weighting.
     */
    public void unselectAll() {
	AbsoluteRefsProducerBitsSet arpbSet = getAllRefs();
	Iterator it = arpbSet.iterator();
	while (it.hasNext()) {
	    AbsoluteRefsProducerBits arpb = (AbsoluteRefsProducerBits) it.next();
	    AbsoluteRefs refs = arpb.getAbsRefs();
	    Boolean selected = (Boolean)getCustomValue(refs,0);
	    // Only rows that are currently TRUE are written. Rows already FALSE or missing are left
	    // untouched.
	    if(selected != null && selected.booleanValue()) {
		setCustomValue(refs,0,Boolean.FALSE);
	    }
	}
    }
    
    // Cached class of the "Selected" column values
    static Class booleanClass;
    
    static Class classForName(String className) {
	try {
	    return Class.forName(className);
	} catch (ClassNotFoundException e) {
		// A missing class is rethrown as an unchecked Error, so the field initializer above needs
		// no try block.
		throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
