/*
 * Holds the columns of one COMMON or DATA section in file order and picks out the columns that
 * apply to a given pointer.
 */
package janus.format.exfor.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The columns of a COMMON or DATA section, in the order of the file.
 */
public class EXFOR_NumericalTable implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	private List columns;

	/**
	 * @param columns list of EXFOR_DataColumn
	 */
	public EXFOR_NumericalTable(List columns) {
		// Keeps the caller's list itself, so later changes to that list show through this table.
		this.columns = columns;
	}

	public int getNbColumns() {
		return columns.size();
	}

	public List getColumns() {
		return columns;
	}

	/**
	 * The columns that hold for the pointer: those without pointer and those of this pointer.
	 * A null pointer gives the columns without pointer.
	 */
	public List getColumns(Character pointer) {
		List result = new ArrayList();
		for (Iterator it = columns.iterator(); it.hasNext();) {
			EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
			Character columnPointer = column.getHeading().getPointer();
			// Unpointed columns always apply; a pointed column applies only when its pointer
			// equals the argument, so a null argument matches no pointed column.
			if (columnPointer == null || columnPointer.equals(pointer))
				result.add(column);
		}
		return result;
	}
}
