/*
 * Adapts a table as the column model shows it: headers and cells both follow the column model, so
 * exported columns come in the displayed order and a column absent from the column model is left
 * out.
 */
package janus.filters;

import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Exports the columns of a table as its column model shows them: in the order of the column
 * model, under their header values.
 */
public class ExportTableAdapterColumnModel extends ExportTableAdapter
{
	private final TableColumnModel columnModel;

	public ExportTableAdapterColumnModel(TableModel tableModel, TableColumnModel columnModel)
	{
		super(tableModel);
		this.columnModel = columnModel;
	}

	public String[][] getExportTableHeaders()
	{
		String[][] result = new String[1][columnModel.getColumnCount()];
		for (int c = 0; c < result[0].length; c++)
			result[0][c] = String.valueOf(columnModel.getColumn(c).getHeaderValue());
		return result;
	}

	public String[][] getExportTableCells(boolean keepUnits)
	{
		int[] modelColumns = new int[columnModel.getColumnCount()];
		for (int c = 0; c < modelColumns.length; c++)
			modelColumns[c] = columnModel.getColumn(c).getModelIndex();
		return getExportTableCells(keepUnits, modelColumns);
	}
}
