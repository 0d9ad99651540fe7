/*
 * Label and text pair of the data pane, with the text wrapping in the centre beside the label.
 */
package janus.gui.module.data;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * An element of the data pane: a label followed by a text, e.g. "Representation :" "Tabulated".
 */
public class DataPaneText extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;

	public DataPaneText(String label, String text) {
		super(new BorderLayout(5, 0));
		setOpaque(false);
		// An empty label adds no JLabel, so the text takes the whole width. The label must not be
		// null.
		if (label.length() > 0)
			add(new JLabel(label), BorderLayout.WEST);
		add(DataPaneLabel.createTextArea(text), BorderLayout.CENTER);
	}
}
