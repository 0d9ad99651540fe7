/*
 * Builds the resonances search form from four rows and moves criteria both ways between it and a
 * ResonancesSearchParameters. setLookupValues fills the choices, showParameters copies criteria
 * into the widgets and readParameters copies the widgets back; the base panel decides when each is
 * called. Both directions handle the same four criteria in the same order.
 */
package janus.gui.search.resonances;

import janus.database.endf.ResonancesSearchLookupValues;
import janus.database.endf.ResonancesSearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.gui.search.AbstractSearchParametersPanel;
import janus.gui.search.MaterialIdCriteriaEditor;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Criteria of the resonances search: material, incident particle, library and energy range.
 */
public class ResonancesSearchParametersPanel extends AbstractSearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final MaterialIdCriteriaEditor material;
	private final JComboBox jComboBoxDatatype;
	private final JComboBox jComboBoxLibrary;
	private final JTextField[] energy;

	public ResonancesSearchParametersPanel()
	{
		super("ResonancesSearchParametersPanel");
		// Rows appear in the order they are added, so these four calls set the layout from top to
		// bottom.
		material = addMaterialRow("Material");
		jComboBoxDatatype = addComboRow("Incident particle");
		jComboBoxLibrary = addComboRow("Library");
		energy = addRangeRow("Energy (eV)");
	}

	public SearchParameters newSearchParametersInstance()
	{
		return new ResonancesSearchParameters();
	}

	public void setLookupValues(SearchLookupValues lookupValues)
	{
		// The cast throws ClassCastException unless the lookups come from the resonances search;
		// the energy row gets no lookups, being typed text.
		ResonancesSearchLookupValues values = (ResonancesSearchLookupValues) lookupValues;
		material.setLookups(values.getMaterials());
		setLookups(jComboBoxDatatype, values.getDatatypes());
		setLookups(jComboBoxLibrary, values.getLibraries());
	}

	protected void showParameters(SearchParameters parameters)
	{
		ResonancesSearchParameters p = (ResonancesSearchParameters) parameters;
		material.showCriteria(p.getMaterialCriteria());
		showCriteria(jComboBoxDatatype, p.getDatatypeCriteria());
		// The library combo holds the dataset criteria, here and in readParameters alike.
		showCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		showCriteria(energy, p.getEnergyCriteria());
	}

	protected void readParameters(SearchParameters parameters) throws IllegalArgumentException
	{
		ResonancesSearchParameters p = (ResonancesSearchParameters) parameters;
		// Criteria are written in place into the given parameters; the declared
		// IllegalArgumentException is how a rejected entry reaches the caller, and criteria read
		// before it stay written.
		material.readCriteria(p.getMaterialCriteria());
		readCriteria(jComboBoxDatatype, p.getDatatypeCriteria());
		readCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		readCriteria(energy, p.getEnergyCriteria());
	}
}
