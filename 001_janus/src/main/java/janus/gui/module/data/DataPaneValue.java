/*
 * Label and value pair of the data pane. ValueFormat puts the value, and any uncertainty, each in
 * its best unit.
 */
package janus.gui.module.data;

import janus.math.units.Value;
import janus.math.units.ValueFormat;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An element of the data pane: a label followed by a physical value in its best unit, with its
 * uncertainty if any, e.g. "Reaction Q value :" "-1.2 MeV".
 */
public class DataPaneValue extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;

	public DataPaneValue(String label, Value value) {
		this(label, value, null);
	}

	/**
	 * @param delta the uncertainty of the value, or null
	 */
	public DataPaneValue(String label, Value value, Value delta) {
		super(new BorderLayout(5, 0));
		setOpaque(false);
		add(new JLabel(label), BorderLayout.WEST);
		String text = ValueFormat.formatBestUnit(value);
		// With a delta, the text becomes the formatted value, ' ± ' and the formatted delta.
		// Without one, it is the value alone.
		if (delta != null)
			text += " \u00b1 " + ValueFormat.formatBestUnit(delta);
		add(new JLabel(text), BorderLayout.CENTER);
	}
}
