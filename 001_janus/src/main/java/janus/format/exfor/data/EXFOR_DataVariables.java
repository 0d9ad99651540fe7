/*
 * Sorts the columns of a data set into groups by heading family, then files each group as
 * independent, dependent or other according to the variable type of its family. The constructor
 * gathers the columns in COMMON 001, COMMON, DATA order, so groups and their members keep that
 * order. Each group can then work out, for any table row, one main value (from a value heading or
 * the midpoint of MIN and MAX bounds) and one uncertainty expressed in that value's unit. Queries
 * and callers use these groups to pick variables and read rows.
 */
package janus.format.exfor.data;

import janus.data.Variable;
import janus.math.units.AbstractValue;
import janus.math.units.Unit;
import janus.math.units.Value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The columns of a data set grouped by heading family: EN with EN-RSL, DATA with DATA-ERR and
 * ERR-T... Each group is independent (a variable: EN, ANG, E...), dependent (DATA) or other
 * (MONIT, anything else), after the variable type of its headings.
 */
public class EXFOR_DataVariables implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * These three lists are filled once by the constructor and returned without copying, so
	 * changes made through the getters change this object.
	 */
	private List groupsIndependant = new ArrayList();
	private List groupsDependant = new ArrayList();
	private List groupsOther = new ArrayList();

	/**
	 * @param columns001 columns of the COMMON section of subentry 001
	 * @param columnsCommon columns of the COMMON section of the subentry
	 * @param columnsData columns of the DATA section of the subentry
	 */
	public EXFOR_DataVariables(List columns001, List columnsCommon, List columnsData) {
		// Groups are kept in order of first appearance; a family already met in an earlier list
		// gets the later columns too.
		List groups = new ArrayList();
		List[] lists = { columns001, columnsCommon, columnsData };
		for (int i = 0; i < lists.length; i++) {
			for (Iterator it = lists[i].iterator(); it.hasNext();) {
				EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
				String family = column.getHeading().getFamily();
				HeadingsGroup group = null;
				// Linear search by family name; the loop stops at the first match.
				for (Iterator itGroups = groups.iterator(); itGroups.hasNext() && group == null;) {
					HeadingsGroup g = (HeadingsGroup) itGroups.next();
					if (g.family.equals(family))
						group = g;
				}
				if (group == null) {
					group = new HeadingsGroup(family);
					groups.add(group);
				}
				group.members.add(new HeadingMember(column));
			}
		}
		for (Iterator it = groups.iterator(); it.hasNext();) {
			HeadingsGroup group = (HeadingsGroup) it.next();
			// The type comes from a heading built from the family alone with a null pointer: '1'
			// makes a group independent, '2' dependent, and any other character puts it in other.
			char type = new EXFOR_DataHeading(group.family, null).getVariableType();
			(type == '1' ? groupsIndependant : type == '2' ? groupsDependant : groupsOther).add(group);
		}
	}

	/** @return list of HeadingsGroup */
	public List getGroupsIndependant() {
		return groupsIndependant;
	}

	/** @return list of HeadingsGroup */
	public List getGroupsDependant() {
		return groupsDependant;
	}

	/** @return list of HeadingsGroup */
	public List getGroupsOther() {
		return groupsOther;
	}

	/**
	 * The variables of the independent groups, each once, in the order of the columns.
	 */
	public Variable[] getIndependantVariables() {
		// Several groups can share one Variable, and contains uses equals, so each variable
		// appears once, at its first group.
		List result = new ArrayList();
		for (Iterator it = groupsIndependant.iterator(); it.hasNext();) {
			Variable v = ((HeadingsGroup) it.next()).getVariable();
			if (!result.contains(v))
				result.add(v);
		}
		return (Variable[]) result.toArray(new Variable[result.size()]);
	}

	/**
	 * The first independent group of the variable, null if none.
	 */
	public HeadingsGroup getHeadingsGroupOfVariable(Variable v) {
		for (Iterator it = groupsIndependant.iterator(); it.hasNext();) {
			HeadingsGroup group = (HeadingsGroup) it.next();
			if (group.getVariable().equals(v))
				return group;
		}
		return null;
	}

	/**
	 * For example "Ind[EN(EN,EN-RSL)] Dep[DATA(DATA,DATA-ERR)] Other[]".
	 */
	public String toString() {
		return "Ind" + groupsIndependant + " Dep" + groupsDependant + " Other" + groupsOther;
	}

	/**
	 * The columns of one heading family.
	 */
	public static class HeadingsGroup implements Serializable {

		public static final long serialVersionUID = 5350643909130537284L;

		private String family;
		/** HeadingMember, in the order of the columns */
		private List members = new ArrayList();

		private HeadingsGroup(String family) {
			this.family = family;
		}

		public String getFamily() {
			return family;
		}

		/** @return list of HeadingMember */
		public List getHeadingMembers() {
			return members;
		}

		/**
		 * Never empty for groups built here, because a group is created only when a member is
		 * about to be added.
		 */
		public EXFOR_DataHeading getFirstHeading() {
			return ((HeadingMember) members.get(0)).getHeadingCode();
		}

		public Variable getVariable() {
			return getFirstHeading().getVariable();
		}

		/**
		 * The heading giving the values of the group: the first one that is neither an
		 * uncertainty nor a bound (EN rather than EN-MIN), else the first bound, else the first
		 * heading.
		 */
		public EXFOR_DataHeading getMainHeading() {
			// Holds the first MIN or MAX heading, used only if no plain value heading exists.
			EXFOR_DataHeading bound = null;
			for (Iterator it = members.iterator(); it.hasNext();) {
				EXFOR_DataHeading heading = ((HeadingMember) it.next()).getHeadingCode();
				// Type '9' marks uncertainty headings such as DATA-ERR, which never give the main
				// heading.
				if (heading.getVariableType() == '9')
					continue;
				if (!heading.isMin() && !heading.isMax())
					return heading;
				if (bound == null)
					bound = heading;
			}
			return bound != null ? bound : getFirstHeading();
		}

		/**
		 * The value of the group in a row: from the first value heading having one, else the
		 * middle of the MIN and MAX bounds, else the bound given. null if none.
		 */
		public AbstractValue getMainVariableValue(EXFOR_DataTable.Row row) {
			// With EN-MIN 1.0 and EN-MAX 3.0 in a row and no EN value, the loop keeps both bounds
			// and returns (1.0 + 3.0) * 0.5 = 2.0.
			AbstractValue min = null;
			AbstractValue max = null;
			for (Iterator it = members.iterator(); it.hasNext();) {
				HeadingMember m = (HeadingMember) it.next();
				AbstractValue value = row.getValue(m.column);
				// Blank cells are skipped, so a row with EN blank but EN-MIN set falls through to
				// the bound handling.
				if (value == null || m.getHeadingCode().getVariableType() == '9')
					continue;
				// Only the first non-blank MIN and the first non-blank MAX are kept; later ones
				// are ignored.
				if (m.getHeadingCode().isMin())
					min = min == null ? value : min;
				else if (m.getHeadingCode().isMax())
					max = max == null ? value : max;
				else
					return value;
			}
			// The midpoint is built from getValue() of each bound, so it is returned as the result
			// of that arithmetic rather than as one of the bound objects.
			if (min != null && max != null)
				return min.getValue().add(max.getValue()).multiply(0.5);
			return min != null ? min : max;
		}

		/**
		 * The uncertainty of the group in a row, from its first uncertainty heading having a
		 * value, in the unit of the main value; a PER-CENT uncertainty is relative to the main
		 * value. null if none.
		 */
		public AbstractValue getMainErrorValue(EXFOR_DataTable.Row row) {
			// Only the first uncertainty heading with a value in this row is used; if its unit
			// does not fit, the method returns null without trying later ones.
			for (Iterator it = members.iterator(); it.hasNext();) {
				HeadingMember m = (HeadingMember) it.next();
				AbstractValue error = row.getValue(m.column);
				// Resolution headings such as EN-RSL also have type '9', but they are not
				// uncertainties of the value, so they are skipped.
				if (error == null || m.getHeadingCode().getVariableType() != '9' || m.getHeadingCode().getDataHeadingCode().indexOf("-RSL") >= 0)
					continue;
				// The main value is looked up only after an uncertainty is found; with no main
				// value, a relative or absolute uncertainty cannot be placed, so the result is
				// null.
				AbstractValue main = getMainVariableValue(row);
				if (main == null)
					return null;
				Value value = error.getValue();
				// A PER-CENT uncertainty on a main value not itself in percent becomes absolute:
				// abs(main) times the uncertainty in Unit.DIMENSIONLESS. A main value of -2.0 with
				// 5 PERCENT gives 2.0 times the dimensionless form of 5 %.
				if (value.getUnit().equals(Unit.PERCENT) && !main.getValue().getUnit().equals(Unit.PERCENT))
					return main.getValue().abs().multiply(value.doubleValue(Unit.DIMENSIONLESS));
				// An absolute uncertainty is returned as given only when its unit is homogeneous
				// with the main value's unit.
				return value.getUnit().isHomogeneous(main.getValue().getUnit()) ? value : null;
			}
			return null;
		}

		/**
		 * For example "EN(EN,EN-RSL)".
		 */
		public String toString() {
			StringBuffer sb = new StringBuffer(family).append('(');
			// Prints each member's data heading code, so "EN(EN,EN-RSL)" shows the family followed
			// by its columns.
			for (int i = 0; i < members.size(); i++)
				sb.append(i > 0 ? "," : "").append(((HeadingMember) members.get(i)).getHeadingCode().getDataHeadingCode());
			return sb.append(')').toString();
		}
	}

	/**
	 * A column of a group.
	 */
	public static class HeadingMember implements Serializable {

		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * The column gives both the heading and the values of this member.
		 */
		private EXFOR_DataColumn column;

		private HeadingMember(EXFOR_DataColumn column) {
			this.column = column;
		}

		public EXFOR_DataHeading getHeadingCode() {
			return column.getHeading();
		}

		public EXFOR_DataColumn getColumn() {
			return column;
		}
	}
}
