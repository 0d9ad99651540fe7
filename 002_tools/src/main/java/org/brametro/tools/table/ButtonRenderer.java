/*
 * One button instance is relabelled with each cell's text and returned for the table to paint, so
 * the same component serves every cell.
 */
package org.brametro.tools.table;

import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell as a button labelled with the cell value. See {@link ButtonEditor} to make it
 * clickable.
 */
public class ButtonRenderer extends JButton implements TableCellRenderer {

    private static final long serialVersionUID = 5350643909130537284L;

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Null gives an empty label rather than leaving the previous cell's text on the shared
        // button.
        setText(value == null ? "" : value.toString());
        return this;
    }
}
