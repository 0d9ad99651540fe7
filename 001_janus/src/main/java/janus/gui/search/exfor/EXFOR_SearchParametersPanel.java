/*
 * Maps the EXFOR criteria both ways between rows of widgets and an EXFOR_SearchParameters. Two
 * material editors cover target and product, combo boxes and an energy range cover the rest of the
 * reaction, and the author row pairs a list with a first-author check box. setLookupValues fills
 * the lists that the bases provide values for, and showParameters and readParameters copy the
 * criteria in the same order. The number of points is a plain text field handled here rather than
 * by a base helper.
 */
package janus.gui.search.exfor;

import janus.database.exfor.EXFOR_SearchLookupValues;
import janus.database.exfor.EXFOR_SearchParameters;
import janus.database.search.IntegerRangeCriteria;
import janus.database.search.SearchLookupValues;
import janus.database.search.SearchParameters;
import janus.gui.search.AbstractSearchParametersPanel;
import janus.gui.search.MaterialIdCriteriaEditor;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Criteria of the EXFOR search: reaction (target, incident particle, process, product,
 * quantity, energy), authors and institutes, references, entry and content.
 */
public class EXFOR_SearchParametersPanel extends AbstractSearchParametersPanel
{
	private static final long serialVersionUID = 5350643909130537284L;

	private final MaterialIdCriteriaEditor target;
	private final JComboBox jComboBoxIncident;
	private final JComboBox jComboBoxProcess;
	private final MaterialIdCriteriaEditor product;
	private final JComboBox jComboBoxQuantity;
	private final JTextField[] energy;
	private final JComboBox jComboBoxAuthor;
	private final JCheckBox jCheckBoxFirstAuthor;
	private final JComboBox jComboBoxInstitute;
	private final JComboBox jComboBoxReferenceType;
	private final JComboBox jComboBoxReferenceCode;
	private final JComboBox jComboBoxAccession;
	private final JComboBox jComboBoxSubaccession;
	private final JComboBox jComboBoxTitle;
	private final JTextField jTextFieldNbPoints;

	public EXFOR_SearchParametersPanel()
	{
		super("EXFOR_SearchParametersPanel");
		target = addMaterialRow("Target");
		jComboBoxIncident = addComboRow("Incident particle");
		jComboBoxProcess = addComboRow("Process");
		product = addMaterialRow("Product");
		jComboBoxQuantity = addComboRow("Quantity");
		energy = addRangeRow("Energy (eV)");
		// Created without a row of its own, so it can share the author row with the check box.
		jComboBoxAuthor = createComboBox("Author");
		jCheckBoxFirstAuthor = new JCheckBox("First author only");
		// BorderLayout gives the combo box the remaining width and gives the check box only its
		// preferred width at the east side.
		JPanel authorPanel = new JPanel(new BorderLayout());
		authorPanel.add(jComboBoxAuthor, BorderLayout.CENTER);
		authorPanel.add(jCheckBoxFirstAuthor, BorderLayout.EAST);
		addRow("Author", authorPanel);
		jComboBoxInstitute = addComboRow("Institute");
		jComboBoxReferenceType = addComboRow("Reference type");
		jComboBoxReferenceCode = addComboRow("Reference code");
		jComboBoxAccession = addComboRow("Entry");
		jComboBoxSubaccession = addComboRow("Subentry");
		jComboBoxTitle = addComboRow("Title");
		// Plain text field: its text is decoded as an IntegerRangeCriteria in readParameters and
		// shown from code() in showParameters.
		jTextFieldNbPoints = new JTextField();
		jTextFieldNbPoints.setName("Number of points");
		addRow("Number of points", jTextFieldNbPoints);
	}

	public SearchParameters newSearchParametersInstance()
	{
		return new EXFOR_SearchParameters();
	}

	public void setLookupValues(SearchLookupValues lookupValues)
	{
		EXFOR_SearchLookupValues values = (EXFOR_SearchLookupValues) lookupValues;
		// Target and product editors get separate material lookups, so each list offers only its
		// own side's materials.
		target.setLookups(values.getTargetMaterials());
		product.setLookups(values.getProductMaterials());
		setLookups(jComboBoxIncident, values.getIncidentParticles());
		setLookups(jComboBoxProcess, values.getProcesses());
		setLookups(jComboBoxQuantity, values.getWebQuantities());
		setLookups(jComboBoxInstitute, values.getInstitutes());
		// Author, reference code, entry, subentry and title get no values here.
		setLookups(jComboBoxReferenceType, values.getReferenceTypes());
	}

	protected void showParameters(SearchParameters parameters)
	{
		EXFOR_SearchParameters p = (EXFOR_SearchParameters) parameters;
		target.showCriteria(p.getTargetMaterialCriteria());
		showCriteria(jComboBoxIncident, p.getIncidentParticleCriteria());
		showCriteria(jComboBoxProcess, p.getProcessCriteria());
		product.showCriteria(p.getProductMaterialCriteria());
		// Quantity and institute edit sub-criteria of nested criteria; the two reference boxes
		// split one reference criteria into its type and code.
		showCriteria(jComboBoxQuantity, p.getQuantityCriteria().getWebQuantityCriteria());
		showCriteria(energy, p.getEnergyRangeCriteria());
		showCriteria(jComboBoxAuthor, p.getAuthorCriteria());
		showCriteria(jCheckBoxFirstAuthor, p.getFirstAuthorCriteria());
		showCriteria(jComboBoxInstitute, p.getInstituteCriteria().getLabCodeCriteria());
		showCriteria(jComboBoxReferenceType, p.getReferenceCriteria().getReferenceTypeCriteria());
		showCriteria(jComboBoxReferenceCode, p.getReferenceCriteria().getReferenceCodeCriteria());
		showCriteria(jComboBoxAccession, p.getAccessionNumberCriteria());
		showCriteria(jComboBoxSubaccession, p.getSubaccessionNumberCriteria());
		showCriteria(jComboBoxTitle, p.getTitleCriteria());
		// The range is shown as the text that its criteria's code() returns.
		jTextFieldNbPoints.setText(p.getNbPointsCriteria().code());
	}

	protected void readParameters(SearchParameters parameters) throws IllegalArgumentException
	{
		EXFOR_SearchParameters p = (EXFOR_SearchParameters) parameters;
		// A throwing field stops the reading here, with the earlier criteria already written into
		// p; the number of points is read last.
		target.readCriteria(p.getTargetMaterialCriteria());
		readCriteria(jComboBoxIncident, p.getIncidentParticleCriteria());
		readCriteria(jComboBoxProcess, p.getProcessCriteria());
		product.readCriteria(p.getProductMaterialCriteria());
		readCriteria(jComboBoxQuantity, p.getQuantityCriteria().getWebQuantityCriteria());
		readCriteria(energy, p.getEnergyRangeCriteria());
		readCriteria(jComboBoxAuthor, p.getAuthorCriteria());
		readCriteria(jCheckBoxFirstAuthor, p.getFirstAuthorCriteria());
		readCriteria(jComboBoxInstitute, p.getInstituteCriteria().getLabCodeCriteria());
		readCriteria(jComboBoxReferenceType, p.getReferenceCriteria().getReferenceTypeCriteria());
		readCriteria(jComboBoxReferenceCode, p.getReferenceCriteria().getReferenceCodeCriteria());
		readCriteria(jComboBoxAccession, p.getAccessionNumberCriteria());
		readCriteria(jComboBoxSubaccession, p.getSubaccessionNumberCriteria());
		readCriteria(jComboBoxTitle, p.getTitleCriteria());
		// The text is trimmed, so a field holding only spaces counts as empty; an empty field
		// leaves the number-of-points criteria of p untouched.
		String nbPoints = jTextFieldNbPoints.getText().trim();
		if (nbPoints.length() > 0) {
			try {
				IntegerRangeCriteria range = IntegerRangeCriteria.decode(nbPoints);
				// Min and max are copied one by one into the existing criteria rather than
				// replacing it.
				p.getNbPointsCriteria().setMin(range.getMin());
				p.getNbPointsCriteria().setMax(range.getMax());
			}
			catch (IllegalArgumentException e) {
				// Any decode failure becomes one message quoting the trimmed text: for text x, it
				// reads "Number of points : cannot read [x]", and the decoder's own message is
				// dropped.
				throw new IllegalArgumentException("Number of points : cannot read [" + nbPoints + "]");
			}
		}
	}
}
