package janus.gui.search;

import janus.data.Code;
import janus.data.IntCode;
import janus.data.StringCode;
import janus.database.DataSetId;
import janus.database.DataTypeId;
import janus.database.search.BooleanCriteria;
import janus.database.search.DoubleCriteria;
import janus.database.search.IntegerCriteria;
import janus.database.search.SearchParameters;
import janus.database.search.SearchParametersException;
import janus.database.search.StringCriteria;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Form of the criteria of one search type: one labelled row per criteria. Text criteria are
 * typed in editable combo boxes offering the lookup values of the bases; values are separated by
 * ',' or ';', integer ranges are written "2-5".
 */
public abstract class AbstractSearchParametersPanel extends JPanel implements SearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private int nbRows = 0;

	protected AbstractSearchParametersPanel(String name)
	{
		super(new GridBagLayout());
		setName(name);
		setBorder(BorderFactory.createTitledBorder("Parameters"));
	}

	/**
	 * Shows the criteria of the parameters in the fields.
	 */
	protected abstract void showParameters(SearchParameters parameters);

	/**
	 * Sets the criteria of the parameters from the fields.
	 * @throws IllegalArgumentException a field cannot be read; the message names the field
	 */
	protected abstract void readParameters(SearchParameters parameters) throws IllegalArgumentException;

	public SearchParameters buildParameters() throws SearchParametersException
	{
		SearchParameters result = newSearchParametersInstance();
		try {
			readParameters(result);
		}
		catch (IllegalArgumentException e) {
			throw new SearchParametersException(e.getMessage());
		}
		return result;
	}

	public void initParametersWith(SearchParameters parameters)
	{
		showParameters(parameters);
	}

	public void reset()
	{
		showParameters(newSearchParametersInstance());
	}

	/* Rows of the form */

	protected void addRow(String label, Component component)
	{
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = nbRows;
		gbc.anchor = GridBagConstraints.EAST;
		gbc.insets = new Insets(2, 4, 2, 2);
		add(new JLabel(label + " :"), gbc);
		gbc = new GridBagConstraints();
		gbc.gridx = 1;
		gbc.gridy = nbRows++;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.weightx = 1.0;
		gbc.insets = new Insets(2, 2, 2, 4);
		add(component, gbc);
	}

	protected JComboBox addComboRow(String label)
	{
		JComboBox result = createComboBox(label);
		addRow(label, result);
		return result;
	}

	/**
	 * @return the fields of the lower and of the upper bound
	 */
	protected JTextField[] addRangeRow(String label)
	{
		JTextField[] result = { new JTextField(10), new JTextField(10) };
		result[0].setName(label);
		result[1].setName(label);
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		panel.add(result[0]);
		panel.add(new JLabel("to"));
		panel.add(result[1]);
		addRow(label, panel);
		return result;
	}

	protected MaterialIdCriteriaEditor addMaterialRow(String label)
	{
		MaterialIdCriteriaEditor result = new MaterialIdCriteriaEditor(label);
		addRow(label, result);
		return result;
	}

	/**
	 * An editable combo box whose list shows the lookup values, and whose text is their code.
	 */
	protected static JComboBox createComboBox(String name)
	{
		JComboBox result = new JComboBox();
		result.setName(name);
		result.setEditable(true);
		result.setRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 5350643909130537284L;

			public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus)
			{
				Object shown = value;
				if (value instanceof LookupItem) {
					Object lookup = ((LookupItem) value).value;
					shown = (lookup instanceof Code) ? ((Code) lookup).getListString() : lookup.toString();
				}
				return super.getListCellRendererComponent(list, shown, index, isSelected, cellHasFocus);
			}
		});
		return result;
	}

	/**
	 * Replaces the values offered by the combo box, keeping the text typed.
	 * @param values lookup values (codes, database level ids or any object)
	 */
	protected static void setLookups(JComboBox comboBox, Collection values)
	{
		String text = getText(comboBox);
		List items = new ArrayList();
		for (Iterator it = values.iterator(); it.hasNext();)
			items.add(new LookupItem(it.next()));
		Collections.sort(items);
		DefaultComboBoxModel model = new DefaultComboBoxModel(items.toArray());
		comboBox.setModel(model);
		setText(comboBox, text);
	}

	protected static String getText(JComboBox comboBox)
	{
		Object item = comboBox.getEditor().getItem();
		return (item == null) ? "" : item.toString().trim();
	}

	protected static void setText(JComboBox comboBox, String text)
	{
		comboBox.setSelectedItem(text);
		comboBox.getEditor().setItem(text);
	}

	/* Criteria to fields and back */

	protected static void showCriteria(JComboBox comboBox, StringCriteria criteria)
	{
		setText(comboBox, criteria.getPatterns());
	}

	protected static void readCriteria(JComboBox comboBox, StringCriteria criteria)
	{
		criteria.setPatterns(getText(comboBox));
	}

	protected static void showCriteria(JComboBox comboBox, IntegerCriteria criteria)
	{
		setText(comboBox, criteria.getPatterns());
	}

	protected static void readCriteria(JComboBox comboBox, IntegerCriteria criteria) throws IllegalArgumentException
	{
		try {
			criteria.setPatterns(getText(comboBox));
		}
		catch (IllegalArgumentException e) {
			throw new IllegalArgumentException(comboBox.getName() + " : cannot read [" + getText(comboBox) + "]");
		}
	}

	protected static void showCriteria(JTextField[] range, DoubleCriteria criteria)
	{
		range[0].setText((criteria.getMin() == null) ? "" : criteria.getMin().toString());
		range[1].setText((criteria.getMax() == null) ? "" : criteria.getMax().toString());
	}

	protected static void readCriteria(JTextField[] range, DoubleCriteria criteria) throws IllegalArgumentException
	{
		criteria.setMin(readDouble(range[0]));
		criteria.setMax(readDouble(range[1]));
		if ((criteria.getMin() != null) && (criteria.getMax() != null)
			&& (criteria.getMin().doubleValue() > criteria.getMax().doubleValue()))
			throw new IllegalArgumentException(range[0].getName() + " : the lower bound is above the upper bound");
	}

	private static Double readDouble(JTextField field) throws IllegalArgumentException
	{
		String text = field.getText().trim();
		if (text.length() == 0)
			return null;
		try {
			return Double.valueOf(text);
		}
		catch (NumberFormatException e) {
			throw new IllegalArgumentException(field.getName() + " : not a number [" + text + "]");
		}
	}

	protected static void showCriteria(JCheckBox checkBox, BooleanCriteria criteria)
	{
		checkBox.setSelected(criteria.isTrue());
	}

	/**
	 * A ticked box sets the criteria; an empty box leaves it empty (no condition).
	 */
	protected static void readCriteria(JCheckBox checkBox, BooleanCriteria criteria)
	{
		if (checkBox.isSelected())
			criteria.setBoolean(true);
	}

	/**
	 * A lookup value in a combo box: its text is the code typed in the criteria. Integer codes
	 * sort by value, the others by text.
	 */
	static class LookupItem implements Comparable
	{
		final Object value;

		LookupItem(Object value)
		{
			this.value = value;
		}

		public String toString()
		{
			if (value instanceof DataTypeId)
				return ((DataTypeId) value).getCode();
			if (value instanceof DataSetId)
				return ((DataSetId) value).getName();
			if (value instanceof IntCode)
				return String.valueOf(((IntCode) value).getIntValue());
			if (value instanceof StringCode)
				return ((StringCode) value).getStringValue();
			return value.toString();
		}

		public int compareTo(Object o)
		{
			Object other = ((LookupItem) o).value;
			if ((value instanceof IntCode) && (other instanceof IntCode)) {
				int i1 = ((IntCode) value).getIntValue();
				int i2 = ((IntCode) other).getIntValue();
				return (i1 < i2) ? -1 : ((i1 == i2) ? 0 : 1);
			}
			return toString().compareTo(o.toString());
		}
	}
}
