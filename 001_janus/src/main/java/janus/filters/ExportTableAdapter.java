/*
 * Turns the values of a Swing TableModel into the grid of strings a table export writes. The
 * public getExportTableCells lists every model column in order and passes that list to the
 * protected overload, which reads each row through the chosen columns and converts each value with
 * getCellString. Subclasses supply the headers and may pass other columns.
 */
package janus.filters;

import janus.data.Code;
import janus.math.units.AbstractValue;
import janus.math.units.Value;

import javax.swing.table.TableModel;

/**
 * Gives the cells of a table model as texts for a table export. Subclasses tell the headers.
 */
public abstract class ExportTableAdapter implements TableExportable
{
	protected final TableModel tableModel;

	public ExportTableAdapter(TableModel tableModel)
	{
		this.tableModel = tableModel;
	}

	public abstract String[][] getExportTableHeaders();

	/**
	 * Every cell of the model, in the order of the model.
	 */
	public String[][] getExportTableCells(boolean keepUnits)
	{
		int[] modelColumns = new int[tableModel.getColumnCount()];
		for (int c = 0; c < modelColumns.length; c++)
			modelColumns[c] = c;
		return getExportTableCells(keepUnits, modelColumns);
	}

	/**
	 * The cells of the given model columns, in that order.
	 */
	protected String[][] getExportTableCells(boolean keepUnits, int[] modelColumns)
	{
		// The result has one entry per model row even when no column is chosen; a model with no
		// rows gives an empty array.
		String[][] result = new String[tableModel.getRowCount()][modelColumns.length];
		for (int r = 0; r < result.length; r++)
			for (int c = 0; c < modelColumns.length; c++)
				result[r][c] = getCellString(tableModel.getValueAt(r, modelColumns[c]), keepUnits);
		return result;
	}

	/**
	 * The text of a cell: empty for no value; a value with its unit ("1.5 MeV") when units are
	 * kept, else its number in its own unit ("1.5"); a code as in tables; anything else as its
	 * toString.
	 */
	static String getCellString(Object value, boolean keepUnits)
	{
		if (value == null)
			return "";
		// A Value is tested first so that, with units dropped, it gives its bare number in its own
		// unit; with units kept it reaches one of the toString branches below.
		if (value instanceof Value && !keepUnits)
		{
			Value v = (Value) value;
			return String.valueOf(v.bigDecimalValue(v.getUnit()));
		}
		if (value instanceof AbstractValue)
			return value.toString();
		if (value instanceof Code)
			return ((Code) value).getTableString();
		return String.valueOf(value);
	}
}
