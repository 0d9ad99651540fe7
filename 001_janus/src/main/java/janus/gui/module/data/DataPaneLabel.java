/*
 * Text element of the data pane, built by a shared factory that DataPaneText reuses.
 */
package janus.gui.module.data;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UIManager;

/**
 * An element of the data pane: a line of text, which '\n' may cut into several lines.
 */
public class DataPaneLabel extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;

	public DataPaneLabel(String text) {
		super(new BorderLayout());
		setOpaque(false);
		add(createTextArea(text), BorderLayout.CENTER);
	}

	/**
	 * A read-only text looking like a label, wrapped at words to the width it is given.
	 */
	static JTextArea createTextArea(String text) {
		// A text area wraps long text where a JLabel would not. Being non-editable, non-focusable
		// and transparent with the label font, it reads like a label over the parent's background.
		JTextArea result = new JTextArea(text);
		result.setEditable(false);
		result.setFocusable(false);
		result.setOpaque(false);
		result.setLineWrap(true);
		result.setWrapStyleWord(true);
		result.setFont(UIManager.getFont("Label.font"));
		return result;
	}
}
