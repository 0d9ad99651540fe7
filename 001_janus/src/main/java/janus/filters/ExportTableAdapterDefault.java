/*
 * Exports every column of the table model in model order, through the inherited cells method,
 * under one header row made of the model's column names.
 */
package janus.filters;

import javax.swing.table.TableModel;

/**
 * Exports a table model with one header row, its column names.
 */
public class ExportTableAdapterDefault extends ExportTableAdapter
{
	public ExportTableAdapterDefault(TableModel tableModel)
	{
		super(tableModel);
	}

	public String[][] getExportTableHeaders()
	{
		String[][] result = new String[1][tableModel.getColumnCount()];
		for (int c = 0; c < result[0].length; c++)
			result[0][c] = tableModel.getColumnName(c);
		return result;
	}
}
