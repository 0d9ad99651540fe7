package janus.gui.module.selection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a DisplayedData with a button: the button's owner opens the property dialog on
 * getCellEditorValue(), then the editing stops and the value is stored back.
 */
public class DisplayedDataEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JButton button;
	private DisplayedData currentValue;

	public DisplayedDataEditor(JButton button) {
		this.button = button;
		// Added first, so told last: after the dialog the button's owner opens.
		button.addActionListener(this);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		currentValue = (DisplayedData) value;
		button.setText(currentValue != null && currentValue.hasSettings() ? "..." : "");
		return button;
	}

	public Object getCellEditorValue() {
		return currentValue;
	}

	public void actionPerformed(ActionEvent e) {
		fireEditingStopped();
	}
}
