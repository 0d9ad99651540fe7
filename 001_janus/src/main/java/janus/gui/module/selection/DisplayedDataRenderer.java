/*
 * Renders a table cell holding a DisplayedData with this one reused centered label. A data with
 * plot or table settings shows "..." and a tooltip; a null data or one without settings shows
 * blank text and no tooltip. The colors follow the table's selection state, and an optional border
 * pads the text.
 */
package janus.gui.module.selection;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a DisplayedData as "..." when it has settings to edit, blank else.
 */
public class DisplayedDataRenderer extends JLabel implements TableCellRenderer {

	private static final long serialVersionUID = 5350643909130537284L;

	private final boolean isBordered;

	/**
	 * @param isBordered true for a border of the cell's background around the text
	 */
	public DisplayedDataRenderer(boolean isBordered) {
		this.isBordered = isBordered;
		// A JLabel is transparent by default, so without this the background set for each cell
		// would not be painted.
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		DisplayedData displayedData = (DisplayedData) value;
		setText(displayedData != null && displayedData.hasSettings() ? "..." : "");
		setToolTipText(displayedData != null && displayedData.hasSettings() ? "Adjust display properties" : null);
		if (isBordered) {
			// The border has the background's color, so it widens the cell's margins without
			// drawing a visible line.
			setBorder(BorderFactory.createMatteBorder(1, 2, 1, 2,
					isSelected ? table.getSelectionBackground() : table.getBackground()));
		}
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
		return this;
	}
}
