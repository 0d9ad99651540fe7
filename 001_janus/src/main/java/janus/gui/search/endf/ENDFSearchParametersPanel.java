/*
 * Converts the ENDF criteria, a material editor and four lists, both ways with an
 * ENDFSearchParameters. setLookupValues offers the values of the bases in every list.
 * showParameters fills the widgets from a parameters object, and readParameters writes them back
 * in the same order.
 */
package janus.gui.search.endf;

import janus.database.endf.ENDFSearchLookupValues;
import janus.database.endf.ENDFSearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.gui.search.AbstractSearchParametersPanel;
import janus.gui.search.MaterialIdCriteriaEditor;

import javax.swing.JComboBox;

/**
 * Criteria of the ENDF search: material, incident particle, library, MF and MT.
 */
public class ENDFSearchParametersPanel extends AbstractSearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final MaterialIdCriteriaEditor material;
	private final JComboBox jComboBoxDatatype;
	private final JComboBox jComboBoxLibrary;
	private final JComboBox jComboBoxMF;
	private final JComboBox jComboBoxMT;

	public ENDFSearchParametersPanel()
	{
		super("ENDFSearchParametersPanel");
		material = addMaterialRow("Material");
		// The incident particle row edits the datatype criteria, as showParameters and
		// readParameters pair them.
		jComboBoxDatatype = addComboRow("Incident particle");
		jComboBoxLibrary = addComboRow("Library");
		jComboBoxMF = addComboRow("MF");
		jComboBoxMT = addComboRow("MT");
	}

	public SearchParameters newSearchParametersInstance()
	{
		return new ENDFSearchParameters();
	}

	public void setLookupValues(SearchLookupValues lookupValues)
	{
		// The cast requires ENDF lookup values; another type throws ClassCastException.
		ENDFSearchLookupValues values = (ENDFSearchLookupValues) lookupValues;
		material.setLookups(values.getMaterials());
		setLookups(jComboBoxDatatype, values.getDatatypes());
		setLookups(jComboBoxLibrary, values.getLibraries());
		setLookups(jComboBoxMF, values.getMFs());
		setLookups(jComboBoxMT, values.getMTs());
	}

	protected void showParameters(SearchParameters parameters)
	{
		// The cast means the parameters must be ENDF ones, such as those from
		// newSearchParametersInstance.
		ENDFSearchParameters p = (ENDFSearchParameters) parameters;
		material.showCriteria(p.getMaterialCriteria());
		showCriteria(jComboBoxDatatype, p.getDatatypeCriteria());
		showCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		showCriteria(jComboBoxMF, p.getMfCriteria());
		showCriteria(jComboBoxMT, p.getMtCriteria());
	}

	protected void readParameters(SearchParameters parameters) throws IllegalArgumentException
	{
		ENDFSearchParameters p = (ENDFSearchParameters) parameters;
		// Each field writes its own criteria of p; a throwing field stops the reading with the
		// earlier criteria already set.
		material.readCriteria(p.getMaterialCriteria());
		readCriteria(jComboBoxDatatype, p.getDatatypeCriteria());
		readCriteria(jComboBoxLibrary, p.getDatasetCriteria());
		readCriteria(jComboBoxMF, p.getMfCriteria());
		readCriteria(jComboBoxMT, p.getMtCriteria());
	}
}
