/*
 * Stacks three sections in rows 0 to 2 through PatternsPage.addSection: the text editor, the font
 * chooser and the orientation control. An empty panel in row 3 takes the spare height, so the
 * sections stay at the top. The getters return the controls themselves, so whatever a caller sets
 * on them shows on this page.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

import org.brametro.tools.fontchooser.JFontChooser;

/**
 * Page of a settings dialog for a text: what it says, its font and colour, its orientation.
 */
public class TextPage extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JManagedText jManagedText = new JManagedText();
	private final JFontChooser jFontChooser = new JFontChooser();
	private final JTextOrientation jTextOrientation = new JTextOrientation();

	public TextPage() {
		super(new GridBagLayout());
		PatternsPage.addSection(this, "Text", jManagedText, 0);
		PatternsPage.addSection(this, "Font", jFontChooser, 1);
		PatternsPage.addSection(this, "Orientation", jTextOrientation, 2);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 3;
		gbc.weighty = 1;
		add(new JPanel(), gbc);
	}

	public JManagedText getJManagedText() {
		return jManagedText;
	}

	public JFontChooser getJFontChooser() {
		return jFontChooser;
	}

	public JTextOrientation getJTextOrientation() {
		return jTextOrientation;
	}
}
