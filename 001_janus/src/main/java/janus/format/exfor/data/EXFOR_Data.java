/*
 * Builds one data set from two subentries. For this data set's pointer, the constructor takes the
 * columns of subentry 001's common section, the subentry's common section and the subentry's data
 * section. It feeds the same three lists to EXFOR_DataTable for the values and to
 * EXFOR_DataVariables for the headings groups. It then adds one EXFOR_DataPart child for each
 * group whose main heading is not an uncertainty. Later queries, such as the energy range or the
 * reaction a group describes, read the table and variables built here.
 */
package janus.format.exfor.data;

import janus.data.DataNode;
import janus.data.Variable;
import janus.format.exfor.data.reaction.EXFOR_Reaction;
import janus.math.units.AbstractValue;
import janus.math.units.ValueRange;

import java.util.Iterator;
import java.util.List;

/**
 * An EXFOR data set: what a subentry gives for one REACTION pointer, with subentry 001 for the
 * information common to the entry. Its children are EXFOR_DataPart, one for each group of data
 * headings holding values (DATA, MONIT...).
 */
public class EXFOR_Data extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	private EXFOR_Subentry subentry001;
	private EXFOR_Subentry subentry;
	private EXFOR_DataTable dataTable;
	private EXFOR_DataVariables variables;

	public EXFOR_Data(EXFOR_DataId dataId, EXFOR_Subentry subentry001, EXFOR_Subentry subentry) {
		super(dataId);
		this.subentry001 = subentry001;
		this.subentry = subentry;
		// The same pointer, null included, selects the columns of all three sections.
		Character pointer = dataId.getPointer();
		List columns001 = subentry001.getCommonSection().getNumericalTable().getColumns(pointer);
		List columnsCommon = subentry.getCommonSection().getNumericalTable().getColumns(pointer);
		List columnsData = subentry.getDataSection().getNumericalTable().getColumns(pointer);
		dataTable = new EXFOR_DataTable(columns001, columnsCommon, columnsData);
		variables = new EXFOR_DataVariables(columns001, columnsCommon, columnsData);
		// Dependent groups are added before the other groups, which sets the order of the
		// children.
		addParts(variables.getGroupsDependant());
		addParts(variables.getGroupsOther());
	}

	private void addParts(List groups) {
		for (Iterator it = groups.iterator(); it.hasNext();) {
			EXFOR_DataVariables.HeadingsGroup group = (EXFOR_DataVariables.HeadingsGroup) it.next();
			EXFOR_DataHeading main = group.getMainHeading();
			// A group led by a '9' heading (an uncertainty or resolution) gets no part. Each part
			// stores its family, and EXFOR_DataPart uses that family to find its group again.
			if (main.getVariableType() != '9')
				addData(new EXFOR_DataPart(this, new EXFOR_DataPartId(getEXFOR_DataId(), main.getDataHeadingCode()), group.getFamily()));
		}
	}

	public EXFOR_DataId getEXFOR_DataId() {
		return (EXFOR_DataId) getDataId();
	}

	public EXFOR_Subentry getSubentry001() {
		return subentry001;
	}

	public EXFOR_Subentry getSubentry() {
		return subentry;
	}

	public EXFOR_DataTable getDataTable() {
		return dataTable;
	}

	public EXFOR_DataVariables getVariables() {
		return variables;
	}

	/**
	 * Number of rows of the table.
	 */
	public int getNbPoints() {
		return dataTable.getNbRows();
	}

	/**
	 * Range of the incident energies (EN...), EMPTY if none.
	 */
	public ValueRange getEnergyRange() {
		// The flag is the one EXFOR_DataPart passes as onlyPositive; false keeps values of every
		// sign.
		ValueRange.Builder builder = new ValueRange.Builder(false);
		EXFOR_DataVariables.HeadingsGroup group = variables.getHeadingsGroupOfVariable(Variable.E);
		if (group != null) {
			// The query is given no headings group, so no variable is fixed and every row is read.
			// Rows without an energy give null and are skipped.
			for (EXFOR_DataTable.RowsIterator it = dataTable.rowsIterator(new EXFOR_DataTableVariableValuesQuery(
					new EXFOR_DataVariables.HeadingsGroup[0])); it.hasNext();) {
				AbstractValue value = group.getMainVariableValue(it.nextRow());
				if (value != null)
					builder.addInRange(value);
			}
		}
		return builder.getResult();
	}

	/**
	 * The reaction a group of headings gives: REACTION for DATA, MONITOR for MONIT, ASSUMED for
	 * the others, found under the pointer of this data set. null if none or several.
	 */
	public EXFOR_Reaction getDescribedReaction(EXFOR_DataVariables.HeadingsGroup group) {
		Character pointer = getEXFOR_DataId().getPointer();
		String heading = group.getMainHeading().getDataHeadingCode();
		// DATA looks up REACTION with a null heading. MONIT and every other family also pass their
		// main heading code; for example, a MONIT group asks for MONITOR with "MONIT". Both
		// subentries are passed along with this data set's pointer.
		if (group.getFamily().equals("DATA"))
			return EXFOR_Subentry.getReaction("REACTION", null, pointer, subentry001, subentry);
		if (group.getFamily().equals("MONIT"))
			return EXFOR_Subentry.getReaction("MONITOR", heading, pointer, subentry001, subentry);
		return EXFOR_Subentry.getReaction("ASSUMED", heading, pointer, subentry001, subentry);
	}
}
