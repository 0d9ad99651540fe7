/*
 * A table cell editor that shows a JButton labelled with the cell value. JTable calls
 * getTableCellEditorComponent when the cell starts editing, and that call records the row, column
 * and value. A click then stops the edit and hands those to every registered Listener. The cell
 * value itself comes back unchanged.
 */
package org.brametro.tools.table;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell editor making a cell a button: a click on it ends the edit and tells the listeners which
 * cell was pressed.
 */
public class ButtonEditor extends AbstractCellEditor implements TableCellEditor {

    private static final long serialVersionUID = 5350643909130537284L;

    /**
     * Told when a button cell is pressed.
     */
    public interface Listener {
        public void buttonPressed(int row, int col, Object value);
    }

    private final JButton button = new JButton();
    private final List listeners = new ArrayList();
    private Object value;
    private int row;
    private int column;

    public ButtonEditor() {
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The edit ends first, so the listeners may change the table model.
                fireEditingStopped();
                // Listeners are iterated over a copy, so a listener may add another listener while
                // being notified.
                for (Iterator it = new ArrayList(listeners).iterator(); it.hasNext();) {
                    ((Listener) it.next()).buttonPressed(row, column, value);
                }
            }
        });
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        this.row = row;
        this.column = column;
        // A null value gives an empty label instead of the text "null".
        button.setText(value == null ? "" : value.toString());
        return button;
    }

    public Object getCellEditorValue() {
        // This returns the value given when the edit started, so stopping the edit writes back
        // what the cell already held.
        return value;
    }
}
