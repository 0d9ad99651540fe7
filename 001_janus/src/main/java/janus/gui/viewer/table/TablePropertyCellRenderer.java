/*
 * Draws a table cell with one shared label. Each call sets its text, tip, colours and, when
 * bordered, its border from the cell's value and selection, then returns the label itself for the
 * table to paint.
 */
package janus.gui.viewer.table;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the "Display" cell of a table layer: a check mark when the layer is shown (it has a
 * TableProperty), nothing when it is not valid.
 */
public class TablePropertyCellRenderer extends JLabel implements TableCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final boolean isBordered;
	private Border unselectedBorder = null;
	private Border selectedBorder = null;

	public TablePropertyCellRenderer(boolean isBordered)
	{
		this.isBordered = isBordered;
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// A null value leaves the cell empty and any other value shows the check mark; every
		// property is set on each call, since the same label is reused for all cells.
		setText(value == null ? "" : "\u2713");
		setToolTipText(value == null ? "Not displayed" : "Displayed");
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		if (isBordered)
		{
			if (isSelected)
			{
				// The border is made once, with the table's selection colour at that first call,
				// and is reused after that; its 2 by 5 pixel edges pad the mark in the cell's own
				// colour.
				if (selectedBorder == null)
					selectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getSelectionBackground());
				setBorder(selectedBorder);
			}
			else
			{
				if (unselectedBorder == null)
					unselectedBorder = BorderFactory.createMatteBorder(2, 5, 2, 5, table.getBackground());
				setBorder(unselectedBorder);
			}
		}
		return this;
	}
}
