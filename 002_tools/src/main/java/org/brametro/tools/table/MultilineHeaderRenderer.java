/*
 * Paints column header cells with a read-only text area, which breaks lines at each newline,
 * styled like the table's own header. The same instance is restyled and reused for every header
 * cell.
 */
package org.brametro.tools.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
 * Column header renderer showing the header text on several lines, one per '\n'.
 */
public class MultilineHeaderRenderer extends JTextArea implements TableCellRenderer {

    private static final long serialVersionUID = 5350643909130537284L;

    public MultilineHeaderRenderer() {
        setEditable(false);
        setLineWrap(false);
        setOpaque(true);
        // Uses the look and feel's header cell border so these cells are framed like default
        // header cells.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
            int row, int column) {
        // Table or header may be null; the colours and font from the previous call are then kept.
        if (table != null) {
            JTableHeader header = table.getTableHeader();
            if (header != null) {
                setForeground(header.getForeground());
                setBackground(header.getBackground());
                setFont(header.getFont());
            }
        }
        setText(value == null ? "" : value.toString());
        return this;
    }
}
