/*
 * Presents the equations pool as a four-column Swing table: name, auto-apply flag, the equation's
 * root node and a delete cell. Rows come from a list copied from the pool at construction. That
 * list is kept in step only through onEquationsPoolEvent, which edits it and fires the matching
 * table change. An edit to the auto-apply cell is not written into the row but sent to the pool by
 * equation name. getValueAt then reads the flag back from the entry.
 */
package janus.gui.computation;

import janus.data.calculus.Equation;
import janus.data.calculus.EquationsPool;
import janus.data.calculus.EquationsPoolEvent;
import janus.data.calculus.EquationsPoolListener;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class EquationsPoolTableModel extends AbstractTableModel implements EquationsPoolListener {

    /**
     * Column indices used by every switch in this class; getColumnCount must stay equal to the
     * number of these constants.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_AUTOAPPLY = 1;
    private static final int COLUMN_EQUATION = 2;
    private static final int COLUMN_DELETE = 3;

    /**
     * Holds EquationsPoolEntry objects, and table row i is list element i.
     */
    private List currentEquationsList;

    public EquationsPoolTableModel() {
        this.currentEquationsList = new ArrayList(EquationsPool.getInstance().getEquationsPoolEntries());
    }

    public void onEquationsPoolEvent(EquationsPoolEvent e) {
        EquationsPool.EquationsPoolEntry entry = e.getEquationsPoolEntry();
        switch(e.getType()) {
            case 1:
                // Appends at the end and announces only that last index, so the indices of
                // existing rows do not change.
                this.currentEquationsList.add(entry);
                fireTableRowsInserted(currentEquationsList.size() - 1, currentEquationsList.size() - 1);
                break;
            case 2:
                // The index is taken before removal because afterwards the entry is no longer in
                // the list; rows after it shift up by one.
                int deletedRow = currentEquationsList.indexOf(entry);
                this.currentEquationsList.remove(entry);
                fireTableRowsDeleted(deletedRow, deletedRow);
                break;
            case 3:
                // The list is not touched, because getValueAt reads the flag live from the entry;
                // only the auto-apply cell of the row found by indexOf is repainted.
                int changedRow = currentEquationsList.indexOf(entry);
                fireTableCellUpdated(changedRow, COLUMN_AUTOAPPLY);
                break;
            default:
                break;
        }
    }

    private int findEquationRow(String equationName) {
        for(int i=0 ; i<currentEquationsList.size() ; i++) {
            Equation eq = (Equation)currentEquationsList.get(i);
            if(eq.getName().equals(equationName)) {
                return i;
            }
        }
        return -1;
    }

    public String getEquationName(int row) {
        return (String)this.getValueAt(row, COLUMN_NAME);
    }

    public int getColumnCount() {
        return 4;
    }

    /**
     * Each class is looked up by name once and cached in the static fields below. Reporting
     * Boolean for the auto column lets a JTable use its check-box renderer and editor there.
     */
    public Class getColumnClass(int column) {
        switch(column) {
            case COLUMN_NAME:
                return stringClass == null ? (stringClass = EquationsPoolTableModel.classForName("java.lang.String")) : stringClass;
            case COLUMN_AUTOAPPLY:
                return booleanClass == null ? (booleanClass = EquationsPoolTableModel.classForName("java.lang.Boolean")) : booleanClass;
            case COLUMN_EQUATION:
                return stringClass == null ? (stringClass = EquationsPoolTableModel.classForName("java.lang.String")) : stringClass;
            case COLUMN_DELETE:
                return buttonDeleteClass == null ? (buttonDeleteClass = EquationsPoolTableModel.classForName("janus.gui.computation.EquationsPoolTableModel$ButtonDelete")) : buttonDeleteClass;
        }
        throw new IllegalArgumentException("Bad column index ["+column+"]");
    }

    public String getColumnName(int column) {
        switch(column) {
            case COLUMN_NAME:
                return "Name";
            case COLUMN_AUTOAPPLY:
                return "Auto";
            case COLUMN_EQUATION:
                return "Prefix expression";
            case COLUMN_DELETE:
                return "";
        }
        throw new IllegalArgumentException("Bad column index ["+column+"]");
    }

    public int getRowCount() {
        return currentEquationsList.size();
    }

    public Object getValueAt(int row, int column) {
        EquationsPool.EquationsPoolEntry entry = (EquationsPool.EquationsPoolEntry)currentEquationsList.get(row);
        switch(column) {
            case COLUMN_NAME:
                return entry.getEquation().getName();
            case COLUMN_AUTOAPPLY:
                return entry.isAutoApply() ? Boolean.TRUE : Boolean.FALSE;
            case COLUMN_EQUATION:
                return entry.getEquation().getRootNode();
            case COLUMN_DELETE:
                // The delete column always shows the same label, and setValueAt ignores edits to
                // it.
                return "Delete";
        }
        throw new RuntimeException("Bad column index ["+column+"]");
    }

    /**
     * Only the auto-apply and delete cells accept edits; the name and expression cells are
     * read-only.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch(columnIndex) {
            case COLUMN_NAME:
                return false;
            case COLUMN_AUTOAPPLY:
                return true;
            case COLUMN_EQUATION:
                return false;
            case COLUMN_DELETE:
                return true;
        }
        throw new RuntimeException("Bad column index ["+columnIndex+"]");
    }

    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        EquationsPool.EquationsPoolEntry entry = (EquationsPool.EquationsPoolEntry)currentEquationsList.get(rowIndex);
        switch(columnIndex) {
            case COLUMN_AUTOAPPLY:
                // The new flag goes to the pool, keyed by the equation name read from the row.
                // This method fires no table event itself; the cell is refreshed by the type-3
                // handling above or by a later repaint.
                boolean autoApply = ((Boolean)aValue).booleanValue();
                String equationName = (String)getValueAt(rowIndex, COLUMN_NAME);
                EquationsPool.getInstance().setAutoApply(equationName, autoApply);
                break;
            case COLUMN_DELETE:
                break;
            default:
                throw new IllegalStateException("Column "+columnIndex+" is uneditable");
        }
    }

    /**
     * Empty marker type reported as the class of the delete column, so a renderer or editor can be
     * bound to that column by type.
     */
    public static class ButtonDelete {
    }

    static Class stringClass;
    static Class booleanClass;
    static Class buttonDeleteClass;

    /**
     * A missing class becomes a NoClassDefFoundError, an unchecked error, so getColumnClass needs
     * no checked-exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
