/*
 * Lays out parameter rows on a grid and keeps every field it creates in a list. saveValues and
 * initialValues walk that list to write and read each field under the key prefix plus the field's
 * name. Subclasses make fields with addField, or with createField and then addRow when the field
 * sits inside another component. readDouble and readPositive turn a field's text into a number, or
 * into an error message naming the label.
 */
package janus.gui.weighting;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.brametro.settings.Settings;

/**
 * Parameters panel of a group set or of a spectrum: one row per parameter, label, field and unit.
 * The fields are kept in the settings under "weighting.&lt;key&gt;.&lt;parameter&gt;". The panel's
 * name (toString) is the one shown in the choice of the weighting dialog.
 */
abstract class AbstractWeightingPanel extends JPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final String title;
	private final String keyRadical;
	/** JTextField, named by their parameter */
	private final List fields = new ArrayList();
	private int nbRows = 0;

	AbstractWeightingPanel(String title, String key)
	{
		super(new GridBagLayout());
		this.title = title;
		// Key k and parameter p give the settings key weighting.k.p.
		this.keyRadical = "weighting." + key + ".";
		// The component name is the class name without its package.
		setName(getClass().getName().substring(getClass().getName().lastIndexOf('.') + 1));
	}

	public String toString()
	{
		return title;
	}

	/**
	 * Adds a row for a parameter kept in the settings.
	 */
	JTextField addField(String label, String parameter, String defaultValue, String unit)
	{
		JTextField field = createField(parameter, defaultValue);
		addRow(label, field, unit);
		return field;
	}

	/**
	 * A field of a parameter kept in the settings, to be placed by the caller.
	 */
	JTextField createField(String parameter, String defaultValue)
	{
		JTextField field = new JTextField(defaultValue, 12);
		field.setName(parameter);
		// Every field is listed here whether or not it gets a row, so createField alone is enough
		// for the field to be saved and restored.
		fields.add(field);
		return field;
	}

	void addRow(String label, Component component, String unit)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = nbRows;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 4, 2, 2);
		add(new JLabel(label + " :"), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = nbRows;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(2, 2, 2, 2);
		add(component, gbc);
		// With no unit the row has only two columns.
		if (unit != null) {
			gbc = new GridBagConstraints();
			gbc.gridx = 2;
			gbc.gridy = nbRows;
			gbc.anchor = GridBagConstraints.WEST;
			gbc.insets = new Insets(2, 2, 2, 4);
			add(new JLabel(unit), gbc);
		}
		nbRows++;
	}

	public void saveValues()
	{
		for (Iterator it = fields.iterator(); it.hasNext();) {
			JTextField field = (JTextField) it.next();
			Settings.storeJTextField(keyRadical + field.getName(), field);
		}
	}

	public void initialValues()
	{
		// A field created after this call keeps its default text.
		for (Iterator it = fields.iterator(); it.hasNext();) {
			JTextField field = (JTextField) it.next();
			Settings.restoreJTextField(keyRadical + field.getName(), field);
		}
	}

	/**
	 * @throws IllegalArgumentException the text is not a number
	 */
	static double readDouble(JTextField field, String label) throws IllegalArgumentException
	{
		String text = field.getText().trim();
		try {
			// The text is trimmed first, so spaces around the number are accepted.
			return Double.parseDouble(text);
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException(label + " is not a number : [" + text + "]");
		}
	}

	/**
	 * @throws IllegalArgumentException the text is not a number above 0
	 */
	static double readPositive(JTextField field, String label) throws IllegalArgumentException
	{
		double result = readDouble(field, label);
		// Written as !(result > 0) so that NaN is rejected along with 0 and negative values; the
		// text -2 for label L gives "L must be above 0 : -2.0".
		if (!(result > 0.0))
			throw new IllegalArgumentException(label + " must be above 0 : " + result);
		return result;
	}
}
