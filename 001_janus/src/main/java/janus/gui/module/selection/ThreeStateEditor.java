package janus.gui.module.selection;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a ThreeState with a click on its check box: the producers are all hidden when one is
 * shown, else all shown. The value edited is a new ThreeState, so the model can compare it with
 * the old one.
 */
public class ThreeStateEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final ThreeStateRenderer checkBox = new ThreeStateRenderer();
	private ThreeState value;

	public ThreeStateEditor() {
		checkBox.addActionListener(this);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.value = new ThreeState((ThreeState) value);
		return checkBox.getTableCellRendererComponent(table, this.value, isSelected, true, row, column);
	}

	public Object getCellEditorValue() {
		return value;
	}

	public void actionPerformed(ActionEvent e) {
		value.toggleAll();
		fireEditingStopped();
	}
}
