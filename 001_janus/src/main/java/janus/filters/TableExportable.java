package janus.filters;

/**
 * A view that can be saved as a table of texts.
 */
public interface TableExportable extends Exportable
{
	/**
	 * @return the header rows, [row][column]; grouped headers give several rows
	 */
	public String[][] getExportTableHeaders();

	/**
	 * @param keepUnits true to write each value with its unit, false for the bare number
	 * @return the cells, [row][column]
	 */
	public String[][] getExportTableCells(boolean keepUnits);
}
