/*
 * Lays out the CINDA criteria as labelled rows, then maps them both ways between the widgets and a
 * CINDA_SearchParameters. setLookupValues fills the choice lists from the bases. showParameters
 * copies the criteria into the widgets, and readParameters copies them back in the same field
 * order. The base AbstractSearchParametersPanel provides the row builders and the per-widget show
 * and read helpers.
 */
package janus.gui.search.cinda;

import janus.database.cinda.CINDA_SearchLookupValues;
import janus.database.cinda.CINDA_SearchParameters;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.gui.search.AbstractSearchParametersPanel;
import janus.gui.search.MaterialIdCriteriaEditor;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Criteria of the CINDA search: material, reaction, quantity, energy, institute, reference, work
 * type and comments.
 */
public class CINDA_SearchParametersPanel extends AbstractSearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final MaterialIdCriteriaEditor material;
	private final JComboBox jComboBoxIncident;
	private final JComboBox jComboBoxOutgoing;
	private final JComboBox jComboBoxQuantity;
	private final JTextField[] energy;
	private final JComboBox jComboBoxInstitute;
	private final JComboBox jComboBoxReferenceType;
	private final JComboBox jComboBoxReferenceCode;
	private final JComboBox jComboBoxWorkType;
	private final JComboBox jComboBoxComments;

	public CINDA_SearchParametersPanel()
	{
		super("CINDA_SearchParametersPanel");
		material = addMaterialRow("Material");
		jComboBoxIncident = addComboRow("Incident particle");
		jComboBoxOutgoing = addComboRow("Outgoing particles");
		jComboBoxQuantity = addComboRow("Quantity");
		// addRangeRow returns the fields of the energy range as an array, which is shown and read
		// as one criteria.
		energy = addRangeRow("Energy (eV)");
		jComboBoxInstitute = addComboRow("Institute");
		jComboBoxReferenceType = addComboRow("Reference type");
		jComboBoxReferenceCode = addComboRow("Reference code");
		jComboBoxWorkType = addComboRow("Work type");
		jComboBoxComments = addComboRow("Comments");
	}

	public SearchParameters newSearchParametersInstance()
	{
		// Returns a new, unfilled parameters object on each call; the panel keeps no reference to
		// it.
		return new CINDA_SearchParameters();
	}

	public void setLookupValues(SearchLookupValues lookupValues)
	{
		// The cast requires CINDA lookup values; values of another search type throw
		// ClassCastException.
		CINDA_SearchLookupValues values = (CINDA_SearchLookupValues) lookupValues;
		// The material editor gets its own lookups and filters them against its three fields when
		// a list opens.
		material.setLookups(values.getMaterials());
		setLookups(jComboBoxIncident, values.getReactionIns());
		setLookups(jComboBoxOutgoing, values.getReactionOuts());
		setLookups(jComboBoxQuantity, values.getQuantities());
		setLookups(jComboBoxInstitute, values.getInstitutes());
		setLookups(jComboBoxReferenceType, values.getReferenceTypes());
		// The reference code and comments boxes receive no values here.
		setLookups(jComboBoxWorkType, values.getWorkTypes());
	}

	protected void showParameters(SearchParameters parameters)
	{
		CINDA_SearchParameters p = (CINDA_SearchParameters) parameters;
		material.showCriteria(p.getMaterialCriteria());
		showCriteria(jComboBoxIncident, p.getReactionIncidentCriteria());
		showCriteria(jComboBoxOutgoing, p.getReactionOutgoingCriteria());
		showCriteria(jComboBoxQuantity, p.getQuantityCriteria());
		showCriteria(energy, p.getEnergyRangeCriteria());
		// Institute and reference criteria are nested: the institute box edits the lab code part,
		// and the two reference boxes edit the type and code parts of one reference criteria.
		showCriteria(jComboBoxInstitute, p.getInstituteCriteria().getLabCodeCriteria());
		showCriteria(jComboBoxReferenceType, p.getReferenceCriteria().getReferenceTypeCriteria());
		showCriteria(jComboBoxReferenceCode, p.getReferenceCriteria().getReferenceCodeCriteria());
		showCriteria(jComboBoxWorkType, p.getWorkTypeCriteria());
		showCriteria(jComboBoxComments, p.getCommentsCriteria());
	}

	protected void readParameters(SearchParameters parameters) throws IllegalArgumentException
	{
		CINDA_SearchParameters p = (CINDA_SearchParameters) parameters;
		// Fields are read in the same order as they are shown; if a field throws, the following
		// ones are left unread while those before it stay written into p.
		material.readCriteria(p.getMaterialCriteria());
		readCriteria(jComboBoxIncident, p.getReactionIncidentCriteria());
		readCriteria(jComboBoxOutgoing, p.getReactionOutgoingCriteria());
		readCriteria(jComboBoxQuantity, p.getQuantityCriteria());
		readCriteria(energy, p.getEnergyRangeCriteria());
		readCriteria(jComboBoxInstitute, p.getInstituteCriteria().getLabCodeCriteria());
		readCriteria(jComboBoxReferenceType, p.getReferenceCriteria().getReferenceTypeCriteria());
		readCriteria(jComboBoxReferenceCode, p.getReferenceCriteria().getReferenceCodeCriteria());
		readCriteria(jComboBoxWorkType, p.getWorkTypeCriteria());
		readCriteria(jComboBoxComments, p.getCommentsCriteria());
	}
}
