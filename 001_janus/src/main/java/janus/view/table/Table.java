/*
 * Holds the headers and cells of a computed table, the cells stored row by row. getColumnsClasses
 * scans each column to find the narrowest class all its non-null cells share, giving one type per
 * column.
 */
package janus.view.table;

/**
 * Cells of a table with a header per column. getColumns()[r][c] is the cell of row r and
 * column c; a cell may be null.
 */
public class Table {

    private final String[] headers;
    private final Object[][] columns;

    public Table(String[] headers, Object[][] columns) {
	this.headers = headers;
	this.columns = columns;
    }

    public String[] getHeaders() {
	return headers;
    }

    /**
     * The rows, each holding one cell per column.
     */
    public Object[][] getColumns() {
	return columns;
    }

    public int getColumnsCount() {
	return headers.length;
    }

    /**
     * For each column, the closest class common to its non-null cells, or Object when all its
     * cells are null. For example BigDecimalValue and DoubleValue cells give Value.
     */
    public Class[] getColumnsClasses() {
	Class[] result = new Class[headers.length];
	for (int c = 0; c < result.length; c++) {
	    Class cl = null;
	    for (int r = 0; r < columns.length; r++) {
		// A row shorter than the headers counts as null in its missing columns.
		Object cell = c < columns[r].length ? columns[r][c] : null;
		if (cell == null)
		    continue;
		if (cl == null)
		    cl = cell.getClass();
		// Climbs superclasses only, so the loop ends at Object at worst and a shared interface is
		// never chosen.
		while (!cl.isInstance(cell))
		    cl = cl.getSuperclass();
	    }
	    result[c] = cl == null ? Object.class : cl;
	}
	return result;
    }
}
