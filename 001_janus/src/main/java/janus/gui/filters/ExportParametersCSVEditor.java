/*
 * Swing panel for the CSV export options: a separator choice, a headers box and a units box on a
 * GridBagLayout. The constructor builds the controls and checks headers by default. It then calls
 * initialValues, so stored settings override those defaults. buildParameters turns the current
 * state into an ExportCSVParameters, and saveValues writes the same three keys back under the
 * export.table.csv. prefix.
 */
package janus.gui.filters;

import janus.filters.ExportCSVParameters;
import janus.filters.ExportParameters;
import janus.filters.Exportable;
import janus.gui.EditorException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.brametro.settings.Settings;

/**
 * Parameters of a CSV export: the separator (";", "," or a tab), whether the headers are
 * written, and whether the values keep their units.
 */
public class ExportParametersCSVEditor extends JPanel implements ExportParametersPanel
{
	public static final long serialVersionUID = 5350643909130537284L;

	private static final String SETTINGS_PREFIX = "export.table.csv.";
	/**
	 * Label shown in the combo for the tab separator. saveValues stores this label, not the tab
	 * character, so initialValues can select it again by equality.
	 */
	private static final String TAB = "Tab";

	private final JComboBox jComboBoxSeparator = new JComboBox(new String[] {";", ",", TAB});
	private final JCheckBox jCheckBoxHeaders = new JCheckBox("Write headers");
	private final JCheckBox jCheckBoxKeepUnits = new JCheckBox("Keep units");

	public ExportParametersCSVEditor()
	{
		super(new GridBagLayout());
		setTitle("CSV Options");
		jCheckBoxHeaders.setSelected(true);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 10, 5, 10);
		// gridx keeps its default, so the label and the combo fall into successive cells of row 0.
		// The check boxes below span those two columns.
		gbc.gridy = 0;
		add(new JLabel("Separator :"), gbc);
		add(jComboBoxSeparator, gbc);
		gbc.gridwidth = 2;
		gbc.gridy = 1;
		add(jCheckBoxHeaders, gbc);
		gbc.gridy = 2;
		add(jCheckBoxKeepUnits, gbc);

		initialValues();
	}

	public ExportParameters buildParameters(Exportable exportable) throws EditorException
	{
		String separator = String.valueOf(jComboBoxSeparator.getSelectedItem());
		ExportCSVParameters result = new ExportCSVParameters();
		// Only the Tab entry needs mapping, since ';' and ',' are already the characters to write.
		result.setSeparator(TAB.equals(separator) ? "\t" : separator);
		result.setHeadersSaved(jCheckBoxHeaders.isSelected());
		result.setKeepUnits(jCheckBoxKeepUnits.isSelected());
		return result;
	}

	public void initialValues()
	{
		// A stored separator that is not in the list leaves the selection as it is.
		String separator = Settings.getString(SETTINGS_PREFIX + "separator");
		if (separator != null)
			jComboBoxSeparator.setSelectedItem(separator);
		if (Settings.hasValue(SETTINGS_PREFIX + "headers"))
			jCheckBoxHeaders.setSelected(Settings.getBoolean(SETTINGS_PREFIX + "headers"));
		// Unlike headers, keep_units is read without a hasValue check, so whatever getBoolean
		// gives for a missing key is shown.
		jCheckBoxKeepUnits.setSelected(Settings.getBoolean(SETTINGS_PREFIX + "keep_units"));
	}

	public void saveValues()
	{
		Settings.setString(SETTINGS_PREFIX + "separator", String.valueOf(jComboBoxSeparator.getSelectedItem()));
		Settings.setBoolean(SETTINGS_PREFIX + "headers", jCheckBoxHeaders.isSelected());
		Settings.setBoolean(SETTINGS_PREFIX + "keep_units", jCheckBoxKeepUnits.isSelected());
	}

	public void setTitle(String title)
	{
		setBorder(BorderFactory.createTitledBorder(title));
	}
}
