/*
 * Builds a settings page of three titled sections, border stroke, background fill and margins,
 * stacked from the top. It exposes the three choosers so that a caller can bind them to a box. The
 * static addSection takes the page as an argument, so it can lay sections on any panel of this
 * package.
 */
package janus.gui.viewer.plot.settings.dialog;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.brametro.tools.fillchooser.JFillChooser;
import org.brametro.tools.strokechooser.JStrokeChooser;

/**
 * Page of a settings dialog for the look of a box: its border, its background and its margins.
 */
public class PatternsPage extends JPanel {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JStrokeChooser jStrokeChooserBorder = new JStrokeChooser();
	private final JFillChooser jFillChooserArea = new JFillChooser();
	private final JMargins jMargins = new JMargins();

	public PatternsPage() {
		super(new GridBagLayout());
		addSection("Border", jStrokeChooserBorder, 0);
		addSection("Background", jFillChooserArea, 1);
		addSection("Margins", jMargins, 2);
		// Pushes the sections to the top of the page.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridy = 3;
		gbc.weighty = 1;
		add(new JPanel(), gbc);
	}

	/**
	 * Adds a titled section on a row of its own, filling the width of the page.
	 */
	static void addSection(JPanel page, String title, Component c, int y) {
		JPanel section = new JPanel(new GridBagLayout());
		section.setBorder(new TitledBorder(title));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.weightx = 1;
		section.add(c, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1;
		gbc.insets = new Insets(2, 2, 2, 2);
		page.add(section, gbc);
	}

	private void addSection(String title, Component c, int y) {
		addSection(this, title, c, y);
	}

	public JStrokeChooser getJStrokeChooserBorder() {
		return jStrokeChooserBorder;
	}

	public JFillChooser getJFillChooserArea() {
		return jFillChooserArea;
	}

	public JMargins getJMargins() {
		return jMargins;
	}
}
