/*
 * Wraps another table model and passes every read, write and metadata call straight through.
 * Change events from the wrapped model are fired again with this object as their source. The
 * constructor registers this object as a listener of the wrapped model, and each event then goes
 * through onDecoratedTableChanged, the hook subclasses override to bring their own row mapping up
 * to date before firing.
 */
package org.brametro.tools.table;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * A table model decorating another one: every call is delegated to the decorated model, and its
 * events go through {@link #onDecoratedTableChanged(TableModelEvent)}. Subclasses change the rows
 * or columns shown (sorting, filtering).
 */
public class TableMap extends AbstractTableModel implements TableModelListener {

    private static final long serialVersionUID = 5350643909130537284L;

    /**
     * The decorated model.
     */
    protected TableModel model;

    public TableMap(TableModel model) {
        this.model = model;
        // The wrapped model must not be null; nothing here unregisters this listener afterwards.
        model.addTableModelListener(this);
    }

    public Object getValueAt(int row, int column) {
        return model.getValueAt(row, column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        model.setValueAt(aValue, row, column);
    }

    public int getRowCount() {
        return model.getRowCount();
    }

    public int getColumnCount() {
        return model.getColumnCount();
    }

    public String getColumnName(int column) {
        return model.getColumnName(column);
    }

    public Class getColumnClass(int column) {
        return model.getColumnClass(column);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(row, column);
    }

    ///////////////////////////////////////////////////////////////////////
    // javax.swing.event.TableModelListener interface

    public void tableChanged(TableModelEvent e) {
        onDecoratedTableChanged(e);
    }

    /**
     * Called when the decorated model changed. Forwards the event as is, with this model as its
     * source.
     */
    protected void onDecoratedTableChanged(TableModelEvent e) {
        // A new event is built instead of forwarding e, because listeners expect the source to be
        // the model they listen to; rows, column and type are copied unchanged.
        fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
    }
}
