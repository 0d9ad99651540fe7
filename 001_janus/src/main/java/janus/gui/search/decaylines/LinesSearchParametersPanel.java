/*
 * Converts the decay lines criteria both ways with a LinesSearchParameters: a fixed list for the
 * kind of lines, a library list, a material editor and three ranges. Only the library and the
 * material receive lookups from the bases.
 */
package janus.gui.search.decaylines;

import janus.database.endf.LinesSearch;
import janus.database.endf.LinesSearchLookupValues;
import janus.database.endf.LinesSearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.gui.search.AbstractSearchParametersPanel;
import janus.gui.search.MaterialIdCriteriaEditor;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Criteria of the decay lines search: kind of lines, library, decaying material, and ranges of
 * energy, half-life and intensity.
 */
public class LinesSearchParametersPanel extends AbstractSearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	/** Index in the combo box is the type of lines of the parameters. */
	private static final String[] TYPES = { LinesSearch.ALL_LINES, LinesSearch.ALPHA_LINES, LinesSearch.PHOTON_LINES };

	private final JComboBox jComboBoxType;
	private final JComboBox jComboBoxLibrary;
	private final MaterialIdCriteriaEditor material;
	private final JTextField[] energy;
	private final JTextField[] halfLife;
	private final JTextField[] intensity;

	public LinesSearchParametersPanel()
	{
		super("LinesSearchParametersPanel");
		// A combo box built from an array starts with its first item selected, so a new panel
		// shows TYPES[0]. It is not built by addComboRow, hence the explicit name and addRow.
		jComboBoxType = new JComboBox(TYPES);
		jComboBoxType.setName("Lines");
		addRow("Lines", jComboBoxType);
		jComboBoxLibrary = addComboRow("Library");
		material = addMaterialRow("Material");
		energy = addRangeRow("Energy (eV)");
		halfLife = addRangeRow("Half-life (s)");
		intensity = addRangeRow("Intensity");
	}

	public SearchParameters newSearchParametersInstance()
	{
		return new LinesSearchParameters();
	}

	public void setLookupValues(SearchLookupValues lookupValues)
	{
		LinesSearchLookupValues values = (LinesSearchLookupValues) lookupValues;
		setLookups(jComboBoxLibrary, values.getDatasets());
		material.setLookups(values.getMaterials());
	}

	protected void showParameters(SearchParameters parameters)
	{
		LinesSearchParameters p = (LinesSearchParameters) parameters;
		// Relies on the TYPES order; a type outside -1 to 2 makes setSelectedIndex throw
		// IllegalArgumentException.
		jComboBoxType.setSelectedIndex(p.getType());
		showCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		material.showCriteria(p.getMaterialCriteria());
		showCriteria(energy, p.getEnergyCriteria());
		showCriteria(halfLife, p.getHalfLifeCriteria());
		showCriteria(intensity, p.getIntensityCriteria());
	}

	protected void readParameters(SearchParameters parameters) throws IllegalArgumentException
	{
		LinesSearchParameters p = (LinesSearchParameters) parameters;
		// The selected index itself becomes the type, so the TYPES order and the meaning of p's
		// type must match.
		p.setType(jComboBoxType.getSelectedIndex());
		readCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		material.readCriteria(p.getMaterialCriteria());
		readCriteria(energy, p.getEnergyCriteria());
		readCriteria(halfLife, p.getHalfLifeCriteria());
		readCriteria(intensity, p.getIntensityCriteria());
	}
}
