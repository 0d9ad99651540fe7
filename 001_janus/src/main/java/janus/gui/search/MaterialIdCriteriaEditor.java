/*
 * Shows and reads a material criteria through three combo boxes, Z, A and State, laid out in one
 * row. The owning panel supplies the lookups with setLookups and moves values in and out with
 * showCriteria and readCriteria. Each time a list is about to open, refreshLookups offers only the
 * values consistent with the other two fields.
 */
package janus.gui.search;

import janus.database.search.MaterialIdCriteria;
import janus.database.search.MaterialIdLookups;

import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Editor of a material criteria: Z (number, range, symbol or name), A (number, range, "Nat" or
 * compound) and state (number or isomeric codes). Each list offers the values of the bases that
 * match what the two other fields hold.
 */
public class MaterialIdCriteriaEditor extends JPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Prefix of the combo names and of error messages; it is assigned before the addComboBox
	 * calls, which read it.
	 */
	private final String label;
	private final JComboBox jComboBoxZ;
	private final JComboBox jComboBoxA;
	private final JComboBox jComboBoxState;
	private MaterialIdLookups lookups = null;

	public MaterialIdCriteriaEditor(String label)
	{
		super(new FlowLayout(FlowLayout.LEFT, 2, 0));
		this.label = label;
		setName(label);
		jComboBoxZ = addComboBox("Z");
		jComboBoxA = addComboBox("A");
		jComboBoxState = addComboBox("State");
	}

	private JComboBox addComboBox(String name)
	{
		final JComboBox result = AbstractSearchParametersPanel.createComboBox(label + " " + name);
		// Sizes the box from eight X characters instead of from its values.
		result.setPrototypeDisplayValue("XXXXXXXX");
		result.addPopupMenuListener(new PopupMenuListener() {
			public void popupMenuWillBecomeVisible(PopupMenuEvent e)
			{
				// Runs on every opening, so the list follows the other fields as they are typed at
				// that moment.
				refreshLookups(result);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
			{
			}

			public void popupMenuCanceled(PopupMenuEvent e)
			{
			}
		});
		add(new JLabel(name));
		add(result);
		return result;
	}

	public void setLookups(MaterialIdLookups lookups)
	{
		this.lookups = lookups;
	}

	/**
	 * Offers the values matching the two other fields; all the values when those cannot be read.
	 */
	private void refreshLookups(JComboBox comboBox)
	{
		// Null until setLookups is called; while it is null, opening a list leaves its values
		// unchanged.
		if (lookups == null)
			return;
		String z = AbstractSearchParametersPanel.getText(jComboBoxZ);
		String a = AbstractSearchParametersPanel.getText(jComboBoxA);
		String state = AbstractSearchParametersPanel.getText(jComboBoxState);
		Collection values;
		// Opening the A list, for example, calls getACodes with the current Z and State texts; any
		// box other than Z and A is treated as State.
		try {
			if (comboBox == jComboBoxZ)
				values = lookups.getZCodes(a, state);
			else if (comboBox == jComboBoxA)
				values = lookups.getACodes(z, state);
			else
				values = lookups.getStateCodes(z, a);
		}
		catch (IllegalArgumentException e) {
			// When the other fields cannot be read, the full list of that kind is offered instead
			// of an error.
			if (comboBox == jComboBoxZ)
				values = lookups.getZCodes();
			else if (comboBox == jComboBoxA)
				values = lookups.getACodes();
			else
				values = lookups.getStateCodes();
		}
		AbstractSearchParametersPanel.setLookups(comboBox, values);
	}

	public void showCriteria(MaterialIdCriteria criteria)
	{
		AbstractSearchParametersPanel.setText(jComboBoxZ, criteria.getZString());
		AbstractSearchParametersPanel.setText(jComboBoxA, criteria.getAString());
		AbstractSearchParametersPanel.setText(jComboBoxState, criteria.getStateString());
	}

	/**
	 * @throws IllegalArgumentException a field cannot be read; the message names the criteria
	 */
	public void readCriteria(MaterialIdCriteria criteria) throws IllegalArgumentException
	{
		// Fields are set in the order Z, A, State; a failure leaves the earlier ones already
		// written into criteria.
		try {
			criteria.setZString(AbstractSearchParametersPanel.getText(jComboBoxZ));
			criteria.setAString(AbstractSearchParametersPanel.getText(jComboBoxA));
			criteria.setStateString(AbstractSearchParametersPanel.getText(jComboBoxState));
		}
		catch (IllegalArgumentException e) {
			// With label Target, a message m becomes "Target : m".
			throw new IllegalArgumentException(label + " : " + e.getMessage());
		}
	}
}
