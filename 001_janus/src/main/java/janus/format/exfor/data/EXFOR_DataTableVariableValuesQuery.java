/*
 * Filters the rows of an EXFOR_DataTable by fixing values for chosen heading groups. Each row is
 * read through the group's main value and compared with the fixed one.
 */
package janus.format.exfor.data;

import janus.math.units.AbstractValue;

/**
 * Selects rows of an EXFOR_DataTable by the values of groups of headings (variables): a group
 * given a fixed value keeps the rows where its value is that one; a group without fixed value
 * keeps every row.
 */
public class EXFOR_DataTableVariableValuesQuery {

	private EXFOR_DataVariables.HeadingsGroup[] groups;
	private AbstractValue[] fixedValues;

	public EXFOR_DataTableVariableValuesQuery(EXFOR_DataVariables.HeadingsGroup[] groups) {
		this.groups = groups;
		// Every slot starts null, so a new query accepts every row until fixValue is called.
		this.fixedValues = new AbstractValue[groups.length];
	}

	public EXFOR_DataVariables.HeadingsGroup[] getGroups() {
		return groups;
	}

	/**
	 * @param value null to keep every value of the group
	 */
	public void fixValue(int groupIndex, AbstractValue value) {
		// groupIndex indexes the groups array given to the constructor.
		fixedValues[groupIndex] = value;
	}

	public boolean accept(EXFOR_DataTable.Row row) {
		for (int i = 0; i < groups.length; i++) {
			if (fixedValues[i] == null)
				continue;
			AbstractValue value = groups[i].getMainVariableValue(row);
			// Once a group has a fixed value, a row with no value for it is rejected; matching
			// uses compareTo, not equals.
			if (value == null || value.compareTo(fixedValues[i]) != 0)
				return false;
		}
		return true;
	}
}
