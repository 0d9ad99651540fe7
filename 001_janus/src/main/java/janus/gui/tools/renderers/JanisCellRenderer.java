/*
 * Subclasses only turn a cell value into a text and a tooltip; this base feeds the text to
 * DefaultTableCellRenderer and reuses it for the clipboard, so a copied cell matches what is
 * shown.
 */
package janus.gui.tools.renderers;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

import org.brametro.tools.ClipboardRenderer;

/**
 * Base of the table cell renderers showing a text and a tooltip computed from the cell value;
 * the clipboard gets the text shown unless a subclass says otherwise.
 */
public abstract class JanisCellRenderer extends DefaultTableCellRenderer implements ClipboardRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @param name the name of the renderer component
	 * @param alignRight true to align the text to the right, as numbers are
	 */
	protected JanisCellRenderer(String name, boolean alignRight)
	{
		setName(name);
		setHorizontalAlignment(alignRight ? SwingConstants.RIGHT : SwingConstants.LEFT);
	}

	/**
	 * @return the text of the value, "" for none
	 */
	protected abstract String getText(Object value);

	/**
	 * @return the tooltip of the value, or null
	 */
	protected abstract String getTooltip(Object value);

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
		boolean hasFocus, int row, int column)
	{
		// Passing the text rather than the value makes the default renderer display it as is,
		// while keeping its selection and focus colors.
		Component result = super.getTableCellRendererComponent(table, getText(value), isSelected, hasFocus, row, column);
		// Set on every call, null included, because the same component paints every cell and would
		// otherwise keep the previous cell's tooltip.
		setToolTipText(getTooltip(value));
		return result;
	}

	public String getClipboardStr(Object value)
	{
		return getText(value);
	}
}
