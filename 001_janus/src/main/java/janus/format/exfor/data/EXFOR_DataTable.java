/*
 * Joins the COMMON 001, COMMON and DATA columns of a data set into one ordered column list and
 * works out its row count. It then lets callers walk the rows that an
 * EXFOR_DataTableVariableValuesQuery accepts. A Row is only an index used to read each column.
 * RowsIterator looks one accepted row ahead, so the query runs once when the iterator is built and
 * again on each nextRow.
 */
package janus.format.exfor.data;

import janus.math.units.AbstractValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The table of a data set: the COMMON columns of subentry 001 and of the subentry, whose value
 * holds for every row, and the DATA columns of the subentry, one value a row.
 */
public class EXFOR_DataTable implements Serializable {

	public static final long serialVersionUID = 5350643909130537284L;

	/** EXFOR_DataColumn, COMMON 001 first, then COMMON, then DATA */
	private List columns = new ArrayList();
	/**
	 * Equals the longest DATA column, since COMMON values hold for every row; it stays 0 when the
	 * table has no columns at all.
	 */
	private int nbRows;

	public EXFOR_DataTable(List columns001, List columnsCommon, List columnsData) {
		columns.addAll(columns001);
		columns.addAll(columnsCommon);
		columns.addAll(columnsData);
		// A DATA column shorter than nbRows is still asked for values at the higher indexes
		// through Row.getValue.
		for (Iterator it = columnsData.iterator(); it.hasNext();)
			nbRows = Math.max(nbRows, ((EXFOR_DataColumn) it.next()).getNbValues());
		// Constants only: one row
		if (columnsData.isEmpty() && !columns.isEmpty())
			nbRows = 1;
	}

	public List getColumns() {
		return columns;
	}

	public int getNbRows() {
		return nbRows;
	}

	/**
	 * The column of the heading (code and pointer), null if none.
	 */
	public EXFOR_DataColumn getColumn(EXFOR_DataHeading heading) {
		for (Iterator it = columns.iterator(); it.hasNext();) {
			EXFOR_DataColumn column = (EXFOR_DataColumn) it.next();
			// The first column in list order wins, so a COMMON 001 column is returned before a
			// subentry column with an equal heading.
			if (column.getHeading().equals(heading))
				return column;
		}
		return null;
	}

	/**
	 * The rows the query accepts, in the order of the table.
	 */
	public RowsIterator rowsIterator(EXFOR_DataTableVariableValuesQuery query) {
		return new RowsIterator(query);
	}

	/**
	 * A row of the table.
	 */
	public class Row {

		private int index;

		private Row(int index) {
			this.index = index;
		}

		public int getIndex() {
			return index;
		}

		/**
		 * The value of the column in this row, null if blank.
		 */
		public AbstractValue getValue(EXFOR_DataColumn column) {
			return column.getValue(index);
		}
	}

	public class RowsIterator {

		private EXFOR_DataTableVariableValuesQuery query;
		private Row next;

		private RowsIterator(EXFOR_DataTableVariableValuesQuery query) {
			this.query = query;
			// The first accepted row is found eagerly, so hasNext is correct straight after
			// construction.
			next = find(0);
		}

		private Row find(int from) {
			for (int i = from; i < nbRows; i++) {
				// A new Row is built for each candidate index, including those the query rejects.
				Row row = new Row(i);
				if (query.accept(row))
					return row;
			}
			return null;
		}

		public boolean hasNext() {
			return next != null;
		}

		public Row nextRow() {
			Row result = next;
			// Called when hasNext is false, result is null and this line throws
			// NullPointerException.
			next = find(result.index + 1);
			return result;
		}
	}
}
