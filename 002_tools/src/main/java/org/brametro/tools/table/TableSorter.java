/*
 * Presents the rows of a wrapped model in sorted order through an index array that maps view rows
 * to model rows, without copying or moving data. Sorting is requested by sortByColumn, for
 * instance from header clicks, and redone on each change event from the wrapped model, which first
 * resets the array to identity order. Every cell access first compares the array length with the
 * model's row count and rebuilds and resorts the array when they differ. Columns are not remapped:
 * column indexes are the wrapped model's.
 */
package org.brametro.tools.table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * A table model showing the rows of another model sorted on one column. Clicking a column header
 * (see {@link #addTableHeaderMouseListener(JTable)}) sorts on it, a second click reverses the
 * order.
 * <p>
 * Numbers are compared by value, other Comparable values of one class by compareTo, anything else
 * by its text; empty (null) cells come first. The sort is stable.
 */
public class TableSorter extends TableMap {

    private static final long serialVersionUID = 5350643909130537284L;

    private static final Logger logger = Logger.getLogger(TableSorter.class);

    /**
     * indexes[viewRow] = model row.
     */
    protected int[] indexes = new int[0];

    /** model column sorted on, -1 when unsorted */
    private int sortingColumn = -1;
    /**
     * Direction of the current sort; a second click on the same header flips it.
     */
    private boolean ascending = true;

    public TableSorter(TableModel model) {
        super(model);
        // Starts in identity order, unsorted until a column is chosen.
        reallocateIndexes();
    }

    /**
     * Sorts the rows on the model column.
     */
    public void sortByColumn(int column, boolean ascending) {
        this.sortingColumn = column;
        this.ascending = ascending;
        // The index array is resynchronised before sorting in case the model's row count changed
        // without an event.
        checkModel();
        sort();
        fireTableDataChanged();
    }

    /**
     * Sorts on the column whose header is clicked: ascending, then reversed when the same header is
     * clicked again.
     */
    public void addTableHeaderMouseListener(final JTable table) {
        table.getTableHeader().addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int viewColumn = table.getColumnModel().getColumnIndexAtX(e.getX());
                // Clicks outside any column and multiple clicks are ignored.
                if (viewColumn < 0 || e.getClickCount() != 1) {
                    return;
                }
                // The view index is converted, so the sort follows the model column even when
                // columns were moved in the view.
                int column = table.convertColumnIndexToModel(viewColumn);
                // The same column again toggles the direction; a new column always starts
                // ascending.
                sortByColumn(column, column == sortingColumn ? !ascending : true);
            }
        });
    }

    /**
     * Rebuilds the indexes when the decorated model has a different row count than they have, which
     * happens when it changed without telling this sorter.
     */
    protected void checkModel() {
        // Only the row count is compared; a change that keeps the count is not detected here.
        if (indexes.length != model.getRowCount()) {
            logger.debug("Sorter not informed of a change in the model, resorting");
            reallocateIndexes();
            sort();
        }
    }

    private void reallocateIndexes() {
        int rowCount = model.getRowCount();
        indexes = new int[rowCount];
        for (int row = 0; row < rowCount; row++) {
            indexes[row] = row;
        }
    }

    private void sort() {
        if (sortingColumn < 0) {
            return;
        }
        // Rows are boxed because Arrays.sort with a Comparator needs objects; that sort is stable,
        // so equal rows keep their current relative order.
        Integer[] rows = new Integer[indexes.length];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Integer(indexes[i]);
        }
        Arrays.sort(rows, new Comparator() {
            public int compare(Object r1, Object r2) {
                int result = compareRowsByColumn(((Integer) r1).intValue(), ((Integer) r2).intValue(), sortingColumn);
                // Descending order negates each comparison, so ties still keep their current
                // order.
                return ascending ? result : -result;
            }
        });
        for (int i = 0; i < rows.length; i++) {
            indexes[i] = rows[i].intValue();
        }
    }

    protected int compareRowsByColumn(int row1, int row2, int column) {
        Object o1 = model.getValueAt(row1, column);
        Object o2 = model.getValueAt(row2, column);
        if (o1 == null || o2 == null) {
            // Null ranks below any value and two nulls are equal: null against 5 gives 0 - 1 = -1.
            return (o1 == null ? 0 : 1) - (o2 == null ? 0 : 1);
        }
        if (o1 instanceof Number && o2 instanceof Number) {
            // Different number classes compare by double value, so Integer 2 ranks below Long 3.
            return Double.compare(((Number) o1).doubleValue(), ((Number) o2).doubleValue());
        }
        if (o1 instanceof Comparable && o1.getClass() == o2.getClass()) {
            return ((Comparable) o1).compareTo(o2);
        }
        // Values of different or non-comparable classes compare by their text, so the number 10
        // ranks before the string "9".
        return o1.toString().compareTo(o2.toString());
    }

    ///////////////////////////////////////////////////////////////////////
    // org.brametro.tools.table.TableMap extension

    protected void onDecoratedTableChanged(TableModelEvent e) {
        // Any change may add or remove rows, so the order is reset to identity before sorting
        // again.
        reallocateIndexes();
        if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
            // the columns may have changed, the sort column with them
            sortingColumn = -1;
            fireTableStructureChanged();
        } else {
            sort();
            fireTableDataChanged();
        }
    }

    public Object getValueAt(int row, int column) {
        checkModel();
        // row is a view row; indexes gives the model row behind it.
        return model.getValueAt(indexes[row], column);
    }

    public void setValueAt(Object aValue, int row, int column) {
        checkModel();
        model.setValueAt(aValue, indexes[row], column);
    }

    public boolean isCellEditable(int row, int column) {
        checkModel();
        return model.isCellEditable(indexes[row], column);
    }
}
