/*
 * Turns a LayersTableModel.Cell into the text and tooltip of the standard label renderer; any
 * other value, null included, shows as an empty cell with no tooltip.
 */
package janus.gui.viewer.common.layers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a variable cell of the layers table: the fixed value in its best unit, with the values
 * the variable may take as tooltip.
 */
public class LayersTableCellRenderer extends DefaultTableCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		String text = "";
		String tooltip = null;
		if (value instanceof LayersTableModel.Cell)
		{
			LayersTableModel.Cell cell = (LayersTableModel.Cell) value;
			text = cell.getString();
			tooltip = cell.getTooltip();
		}
		// The superclass gets the plain string, not the cell, so its own formatting and label
		// setup only ever see text.
		Component result = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		// Set on every call because one renderer component paints every cell; a null tooltip
		// clears the one left by the cell painted before.
		setToolTipText(tooltip);
		return result;
	}
}
