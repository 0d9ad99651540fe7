/*
 * Holds a fixed number of cells with a parallel flag per cell, so a cell filled with null can be
 * told apart from one never filled; areCellsFree checks a span before a table fills it through
 * addToCell.
 */
package janus.gui.viewer.table;

/**
 * A row of the tabler being filled: the cells that follow the key column. Each table fills its
 * own span of cells; a row whose span is already taken makes the tabler start a new row with the
 * same key.
 */
public class TableRow
{
	private final Object[] cells;
	private final boolean[] filled;

	public TableRow(int cellsCount)
	{
		cells = new Object[cellsCount];
		filled = new boolean[cellsCount];
	}

	/**
	 * @return true if no cell from first to last (both included) was filled yet
	 */
	public boolean areCellsFree(int first, int last)
	{
		// A span whose first index is above its last checks nothing and counts as free; an index
		// outside 0 to cellsCount-1 throws ArrayIndexOutOfBoundsException.
		for (int c = first; c <= last; c++)
			if (filled[c])
				return false;
		return true;
	}

	/**
	 * Fills the cell, null values included.
	 */
	public void addToCell(int index, Object value)
	{
		cells[index] = value;
		filled[index] = true;
	}

	public Object getCell(int index)
	{
		return cells[index];
	}
}
