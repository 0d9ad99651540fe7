/*
 * Shows a table row by row. The table's getColumns gives one cell array per row, indexed by row
 * and then by column, and the column classes are read once, when the model is made.
 */
package janus.gui.viewer.tablesimple;

import janus.view.table.Table;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only model of a {@link Table}: its headers, cells and the class of each column.
 */
public class TablerSimpleTableModel extends AbstractTableModel
{
	public static final long serialVersionUID = 5350643909130537284L;

	private final Table table;
	private final Class[] columnsClasses;

	public TablerSimpleTableModel(Table table)
	{
		this.table = table;
		this.columnsClasses = table.getColumnsClasses();
	}

	public int getRowCount()
	{
		return table.getColumns().length;
	}

	public int getColumnCount()
	{
		return table.getColumnsCount();
	}

	public String getColumnName(int column)
	{
		return table.getHeaders()[column];
	}

	public Class getColumnClass(int column)
	{
		return columnsClasses[column];
	}

	/**
	 * A row shorter than the headers has null cells at its end.
	 */
	public Object getValueAt(int row, int column)
	{
		Object[] cells = table.getColumns()[row];
		// With three headers and a row of two cells, column 2 of that row shows null.
		return column < cells.length ? cells[column] : null;
	}
}
