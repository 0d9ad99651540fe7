/*
 * Shows a window of check boxes and number fields built from two key/label tables, each filled
 * from the current settings. OK checks every number first, then writes all values and saves the
 * settings file before closing; Cancel and the window's close box close without writing. Closing
 * in any way goes through dispose, which also stores the frame's own values through Frames.
 */
package janus.gui.settings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.bugreport.Trace;
import org.brametro.settings.Settings;
import org.brametro.tools.Frames;

/**
 * The File > Settings window: the user's choices among the settings, written to the settings file
 * on OK.
 */
public class SettingsFrame extends JFrame implements ActionListener {

	private static final long serialVersionUID = 5350643909130537284L;

	/** Boolean settings: key, then label */
	private static final String[][] BOOLEANS = {
		{ "renderer.select_added_tab", "Bring the tab of newly shown data to front" },
		{ "selection_tree.horizontal_lines", "Show horizontal lines in selection trees" },
		{ "antialiasing.viewers.curves", "Smooth curves (antialiasing)" },
		{ "antialiasing.viewers.text", "Smooth text (antialiasing)" },
		{ "search.ask_user", "Ask before opening many search results" } };

	/** Integer settings: key, then label */
	private static final String[][] INTEGERS = {
		{ "search.open_threshold", "Search results opened without asking" },
		{ "search.history_size", "Searches kept in history" } };

	/**
	 * Index i of each array matches row i of its table, both when building and when saving, so
	 * adding a setting means only adding a row to BOOLEANS or INTEGERS.
	 */
	private final JCheckBox[] checkBoxes = new JCheckBox[BOOLEANS.length];
	private final JTextField[] textFields = new JTextField[INTEGERS.length];
	private final JButton jButtonOK = new JButton("OK");
	private final JButton jButtonCancel = new JButton("Cancel");

	public SettingsFrame() {
		super("Settings");
		setName("SettingsFrame");
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

		JPanel values = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(2, 4, 2, 4);
		c.gridy = 0;
		// Check boxes span both grid columns, while each number row puts its label in column 0 and
		// its field in column 1; gridy advances once per row across both loops.
		for (int i = 0; i < BOOLEANS.length; i++, c.gridy++) {
			checkBoxes[i] = new JCheckBox(BOOLEANS[i][1], Settings.getBoolean(BOOLEANS[i][0]));
			c.gridx = 0;
			c.gridwidth = 2;
			values.add(checkBoxes[i], c);
		}
		c.gridwidth = 1;
		for (int i = 0; i < INTEGERS.length; i++, c.gridy++) {
			// The field starts with the stored integer as text, 6 columns wide.
			textFields[i] = new JTextField(Integer.toString(Settings.getInt(INTEGERS[i][0])), 6);
			c.gridx = 0;
			values.add(new JLabel(INTEGERS[i][1]), c);
			c.gridx = 1;
			values.add(textFields[i], c);
		}

		JPanel actions = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		actions.add(jButtonCancel);
		actions.add(jButtonOK);
		jButtonOK.addActionListener(this);
		jButtonCancel.addActionListener(this);

		getContentPane().add(values, BorderLayout.CENTER);
		getContentPane().add(actions, BorderLayout.SOUTH);
		// Enter in any field presses OK.
		getRootPane().setDefaultButton(jButtonOK);
		pack();
		Frames.initialValues(this);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == jButtonOK) {
			Trace.user.info("SettingsFrame : OK");
			// A rejected number keeps the window open, with the focus already moved to the bad
			// field.
			if (!saveValues())
				return;
		}
		dispose();
	}

	/**
	 * Writes the values to the settings and saves them.
	 * 
	 * @return false when a number is incorrect; nothing is written then
	 */
	boolean saveValues() {
		int[] numbers = new int[INTEGERS.length];
		// Every number is parsed before anything is written, so a bad second field leaves even the
		// boolean settings untouched. Surrounding blanks are trimmed: " 12 " gives 12, while "-1"
		// or "1.5" shows the error.
		for (int i = 0; i < INTEGERS.length; i++) {
			try {
				numbers[i] = Integer.parseInt(textFields[i].getText().trim());
				if (numbers[i] < 0)
					throw new NumberFormatException();
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "Please enter a positive whole number", getTitle(),
						JOptionPane.ERROR_MESSAGE);
				textFields[i].requestFocus();
				return false;
			}
		}
		for (int i = 0; i < BOOLEANS.length; i++)
			Settings.setBoolean(BOOLEANS[i][0], checkBoxes[i].isSelected());
		for (int i = 0; i < INTEGERS.length; i++)
			Settings.setInt(INTEGERS[i][0], numbers[i]);
		Settings.save();
		return true;
	}

	public void dispose() {
		// DISPOSE_ON_CLOSE also calls this override, so the frame values are stored on every way
		// of closing.
		Frames.saveValues(this);
		super.dispose();
	}
}
