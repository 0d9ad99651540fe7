/*
 * Edits a layers table cell in one reused text field, filled from the cell's string and tooltip.
 * stopCellEditing refuses to end editing until the text parses as a value, and only then does
 * JTable read getCellEditorValue, which parses the text again.
 */
package janus.gui.viewer.common.layers;

import janus.math.units.ValueFormat;

import java.awt.Component;
import java.awt.Toolkit;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a variable cell of the layers table: the value is typed with its unit ("293.6 K",
 * "14 MeV"); the tooltip tells the values the variable may take. The edited value is an
 * AbstractValue.
 */
public class LayersTableCellEditor extends AbstractCellEditor implements TableCellEditor
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final JTextField textField = new JTextField();

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
		int row, int column)
	{
		String text = "";
		String tooltip = null;
		// A value that is not a LayersTableModel.Cell opens an empty field with no tooltip.
		if (value instanceof LayersTableModel.Cell)
		{
			LayersTableModel.Cell cell = (LayersTableModel.Cell) value;
			text = cell.getString();
			tooltip = cell.getTooltip();
		}
		textField.setText(text);
		textField.setToolTipText(tooltip);
		return textField;
	}

	/**
	 * @throws NumberFormatException if the text is not a value
	 */
	public Object getCellEditorValue()
	{
		return ValueFormat.parse(textField.getText());
	}

	/**
	 * Editing goes on, with a beep, while the text is not a value.
	 */
	public boolean stopCellEditing()
	{
		try
		{
			ValueFormat.parse(textField.getText());
		}
		catch (NumberFormatException e)
		{
			Toolkit.getDefaultToolkit().beep();
			// Returning false keeps the editor open with the typed text, so the user can correct
			// it.
			return false;
		}
		return super.stopCellEditing();
	}
}
