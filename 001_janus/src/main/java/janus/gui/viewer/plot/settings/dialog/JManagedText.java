/*
 * Swing panel that edits one TextSettings in place, with a display check box, an automatic/manual
 * radio pair, a template field, a manual text area and a wrap check box. setTextSettings fills the
 * controls while the updating flag is set, and the action and document listeners then write each
 * user change straight into the bound settings. updateEnabled runs after every fill and every
 * action: only the controls of the chosen mode are enabled, and all but the display box are
 * disabled while display is off. Everything is disabled while no settings are bound.
 */
package janus.gui.viewer.plot.settings.dialog;

import janus.gui.viewer.common.settings.TextSettings;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Edits a {@link TextSettings} directly: whether the text is displayed, and whether it is built
 * from its automatic template or typed by hand (and then wrapped or not).
 */
public class JManagedText extends JPanel implements ActionListener, DocumentListener {

	private static final long serialVersionUID = 5350643909130537284L;

	private final JCheckBox jCheckBoxDisplay = new JCheckBox("Display");
	private final JRadioButton jRadioButtonAutomatic = new JRadioButton("Automatic :");
	private final JTextField jTextFieldTemplate = new JTextField(20);
	private final JRadioButton jRadioButtonManual = new JRadioButton("Manual :");
	private final JTextArea jTextAreaManual = new JTextArea(4, 20);
	private final JCheckBox jCheckBoxWrap = new JCheckBox("Wrap lines");

	/**
	 * Settings being edited; while it is null the listeners write nothing.
	 */
	private TextSettings textSettings;

	/** True while the controls are set from the settings, so that they write nothing back. */
	private boolean updating = false;

	/**
	 * Grid rows: 0 the display box, 1 the automatic row, 2 a hint under the template, 3 the manual
	 * row, 4 the wrap box, with the fields in column 1. The radio buttons share a group, so only
	 * one is selected. The final setTextSettings(null) leaves every control disabled until
	 * settings are bound.
	 */
	public JManagedText() {
		super(new GridBagLayout());
		ButtonGroup group = new ButtonGroup();
		group.add(jRadioButtonAutomatic);
		group.add(jRadioButtonManual);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridwidth = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(jCheckBoxDisplay, gbc);
		addRow(jRadioButtonAutomatic, jTextFieldTemplate, 1);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 2;
		gbc.anchor = GridBagConstraints.WEST;
		add(new JLabel("(the ${...} parts are replaced)"), gbc);
		addRow(jRadioButtonManual, new JScrollPane(jTextAreaManual), 3);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = 4;
		gbc.anchor = GridBagConstraints.WEST;
		add(jCheckBoxWrap, gbc);

		jCheckBoxDisplay.addActionListener(this);
		jRadioButtonAutomatic.addActionListener(this);
		jRadioButtonManual.addActionListener(this);
		jCheckBoxWrap.addActionListener(this);
		jTextFieldTemplate.getDocument().addDocumentListener(this);
		jTextAreaManual.getDocument().addDocumentListener(this);
		setTextSettings(null);
	}

	/**
	 * Puts the label in column 0, anchored top-left, and the field in column 1 on the same row y;
	 * the field takes all extra width and fills its cell.
	 */
	private void addRow(Component label, Component field, int y) {
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = y;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.insets = new Insets(2, 0, 2, 4);
		add(label, gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = y;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1;
		gbc.insets = new Insets(2, 0, 2, 0);
		add(field, gbc);
	}

	/**
	 * Shows the settings; the changes made in the controls are then written into them. With null,
	 * the controls are disabled.
	 */
	public void setTextSettings(TextSettings textSettings) {
		// The field is set before the flag so that updateEnabled sees the new settings. setText on
		// the field and the area raises document events, which onTextChanged ignores while
		// updating is true. The finally clears the flag even if a getter throws. With null the
		// controls keep their old values and are only disabled.
		this.textSettings = textSettings;
		updating = true;
		try {
			if (textSettings != null) {
				jCheckBoxDisplay.setSelected(textSettings.isDisplay());
				jRadioButtonAutomatic.setSelected(textSettings.isAutomatic());
				jRadioButtonManual.setSelected(!textSettings.isAutomatic());
				jTextFieldTemplate.setText(textSettings.getAutomaticTemplate());
				jTextAreaManual.setText(textSettings.getManualText());
				jCheckBoxWrap.setSelected(textSettings.isWrapManual());
			}
			updateEnabled();
		} finally {
			updating = false;
		}
	}

	private void updateEnabled() {
		boolean display = (textSettings != null) && jCheckBoxDisplay.isSelected();
		jCheckBoxDisplay.setEnabled(textSettings != null);
		jRadioButtonAutomatic.setEnabled(display);
		jRadioButtonManual.setEnabled(display);
		jTextFieldTemplate.setEnabled(display && jRadioButtonAutomatic.isSelected());
		jTextAreaManual.setEnabled(display && jRadioButtonManual.isSelected());
		jCheckBoxWrap.setEnabled(display && jRadioButtonManual.isSelected());
	}

	/**
	 * Enabling is recomputed first, on every action, so ticking display or picking a mode enables
	 * the right controls at once. Both radio buttons fall into the last branch, which stores
	 * whether automatic is selected. The setSelected calls in setTextSettings raise no action
	 * events.
	 */
	public void actionPerformed(ActionEvent e) {
		updateEnabled();
		if (updating || (textSettings == null)) {
			return;
		}
		if (e.getSource() == jCheckBoxDisplay) {
			textSettings.setDisplay(jCheckBoxDisplay.isSelected());
		} else if (e.getSource() == jCheckBoxWrap) {
			textSettings.setWrapManual(jCheckBoxWrap.isSelected());
		} else {
			textSettings.setAutomatic(jRadioButtonAutomatic.isSelected());
		}
	}

	/**
	 * A change in the template document is stored as the template; any other document is the
	 * manual area, stored as the manual text. Each keystroke writes the whole current text.
	 */
	private void onTextChanged(DocumentEvent e) {
		if (updating || (textSettings == null)) {
			return;
		}
		if (e.getDocument() == jTextFieldTemplate.getDocument()) {
			textSettings.setAutomaticTemplate(jTextFieldTemplate.getText());
		} else {
			textSettings.setManualText(jTextAreaManual.getText());
		}
	}

	public void insertUpdate(DocumentEvent e) {
		onTextChanged(e);
	}

	public void removeUpdate(DocumentEvent e) {
		onTextChanged(e);
	}

	public void changedUpdate(DocumentEvent e) {
		onTextChanged(e);
	}
}
