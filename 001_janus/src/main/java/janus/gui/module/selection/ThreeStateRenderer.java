package janus.gui.module.selection;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Draws a ThreeState as a check box: unticked, ticked, or ticked and pressed when only some
 * producers are shown. Nothing is drawn for a data without producer.
 */
public class ThreeStateRenderer extends JCheckBox implements TableCellRenderer {

	private static final long serialVersionUID = 5350643909130537284L;

	public ThreeStateRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		ThreeState ts = (ThreeState) value;
		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		boolean visible = ts != null && ts.isVisible();
		setVisible(visible);
		if (visible) {
			setEnabled(ts.isEnabled());
			setSelected(ts.atLeastOneSet());
			// The pressed look marks the half ticked state
			boolean partial = ts.atLeastOneSet() && !ts.allSet();
			getModel().setArmed(partial);
			getModel().setPressed(partial);
		}
		return this;
	}
}
