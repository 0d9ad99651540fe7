package org.brametro.tools.table;

import java.util.Arrays;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * A table filter takes an input model, and optionaly hides columns and rows to present it.
 */
public class TableFilter extends TableMap {

    private static final Logger logger = Logger.getLogger(TableFilter.class);
    
    public static final Filter NO_FILTER = new NoFilter();
    public static final Filter createAndFilter(Filter left, Filter right) {
        return new AndFilter(left, right);
    }
    
    /**
     * Returns indexes of columns/rows visible in decoratedModel.
     * 
     * ie : 
     * indexesColumns[viewIndex] = modelIndex
     * means that viewIndex'th column of TableFilter (view) corresponds to modelIndex'th column of decoratedModel (model).
     */
    private int[] indexesColumns;     
    /**
     * Model row index for each visible row, in model order. It is rebuilt completely on every
     * recompute.
     */
    private int[] indexesRows;        
    private Filter filter;    

    /**
     * Returns a table model with no filtering.
     */
    public TableFilter(TableModel model) {
        this(model, NO_FILTER);
    }

    /**
     * Returns a table model filtered by the given filter.
     */
    public TableFilter(TableModel model, Filter filter) {
        super(model);

        this.filter = filter;
        
        // initialize indexes
        indexesRows = new int[0];
        indexesColumns = new int[0];
        reallocateIndexes();
    }

    /**
     * Changes filter used.
     * Calls listeners if necessary.
     */
    public void setFilter(Filter filter) {
        // The filter is replaced at once. With an empty model, the indexes are not recomputed
        // here, so the previous visible columns stay until the next change event from the
        // decorated model.
        this.filter = filter;
        
        int rowCount = model.getRowCount();
        if (rowCount > 0) {             // else listeners are not notified
            boolean columnsChanged = reallocateIndexes();
            // A structure event is needed only when the visible columns differ, because listeners
            // rebuild their column setup on it. A row-only change is sent as a data change.
            if (columnsChanged) {
                fireTableStructureChanged();
            } else {
                fireTableDataChanged();
            }
        }
    }
    
    /**
     * Recomputes indexesRows and indexesColumns according to filter.
     * @return true when columns have changed, false else
     */
    private boolean reallocateIndexes() {
        // Row and column visibility are both decided on model indexes, so filters must be written
        // in model coordinates.
        int rowCount = model.getRowCount();
        int[] tmpRows = new int[rowCount];
        int iIndexesRows = 0;
        for (int r = 0; r < rowCount; r++) {
            if (filter.isRowVisible(model, r)) {
                tmpRows[iIndexesRows++] = r;
            }
        }
        indexesRows = new int[iIndexesRows];
        System.arraycopy(tmpRows, 0, indexesRows, 0, iIndexesRows);
        
        int columnCount = model.getColumnCount();
        int[] tmpColumns = new int[columnCount];
        int iIndexesColumns = 0;
        for (int c = 0; c < columnCount; c++) {
            if (filter.isColumnVisible(model, c)) {
                tmpColumns[iIndexesColumns++] = c;
            }
        }
        
        // test for column change
        int[] oldIndexesColumns = indexesColumns;
        // For example, with 5 model columns and {1, 3} hidden, the array becomes [0, 2, 4], so
        // view column 1 reads model column 2.
        indexesColumns = new int[iIndexesColumns];
        System.arraycopy(tmpColumns, 0, indexesColumns, 0, iIndexesColumns);
        
        boolean columnsChanged =  !Arrays.equals(oldIndexesColumns, indexesColumns);
        return columnsChanged;
    }

    ///////////////////////////////////////////////////////////////////////
    // Indexes convertion
    
    /**
     * Converts view indexes to model indexes, according to currently running filter.
     */
    public int[] filteredRowsToModelRows(int[] filteredRows) {
        int[] result = new int[filteredRows.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = indexesRows[filteredRows[i]];
        }
        return result;
    }
    
    /**
     * Converts view indexes to model indexes, according to currently running filter.
     */
    public int[] filteredColumnsToModelColumns(int[] filteredColumns) {
        int[] result = new int[filteredColumns.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = indexesColumns[filteredColumns[i]];
        }
        return result;
    }
    
    ///////////////////////////////////////////////////////////////////////
    // org.brametro.tools.table.TableMap extension
    
    protected void onDecoratedTableChanged(TableModelEvent e) {
        int firstRow = e.getFirstRow();
        // HEADER_ROW signals that the decorated model's columns may have changed, so everything is
        // rebuilt and the change is forwarded as a structure change.
        if (firstRow == TableModelEvent.HEADER_ROW) {
            // structure of decorated model changed
            reallocateIndexes();
            fireTableStructureChanged();
        } else {
            switch(e.getType()) {
                case TableModelEvent.INSERT:
                case TableModelEvent.DELETE:
                // Model row ranges do not map directly onto view rows once rows are filtered. The
                // indexes are recomputed and a whole-table data change is fired in place of the
                // original range.
                case TableModelEvent.UPDATE:
                    reallocateIndexes();
                    fireTableDataChanged();
                    break;                
                default:
                    logger.error("Unexpected TableModelEvent : " + e.toString());
                    // Any other event type is forwarded as a structure change, the broadest
                    // notification.
                    fireTableStructureChanged();
                    break;
            }
        }
    }
    
    public int getRowCount() {
        // Visible counts come from the last recompute, not from the model directly.
        return indexesRows.length;
    }
        
    public int getColumnCount() {
        return indexesColumns.length;
    }
    
    public String getColumnName(int column) {
        return model.getColumnName(indexesColumns[column]);
    }

    public boolean isCellEditable(int row, int column) {
        return model.isCellEditable(indexesRows[row], indexesColumns[column]);
    }

    /**
     * Delegates to filtered column.
     */
    public Object getValueAt(int row, int column) {
        return model.getValueAt(indexesRows[row], indexesColumns[column]);
    }

    /**
     * Delegates to filtered column.
     */
    public void setValueAt(Object aValue, int row, int column) {
        // Writes go to the model cell that sits under the view cell.
        model.setValueAt(aValue, indexesRows[row], indexesColumns[column]);
    }

    ///////////////////////////////////////////////////////////////////////
    // Status
    
    /**
     * @return true when all rows are displayed
     */
    public boolean isShowingAllRows() {
        int modelCount = model.getRowCount();
        int visibleCount = indexesRows.length;
        // This compares counts only. It is true whenever no row is hidden, including when the
        // model is empty.
        return modelCount == visibleCount;
    }

    /**
     * @return true when all columns are displayed
     */
    public boolean isShowingAllColumns() {
        int modelCount = model.getColumnCount();
        int visibleCount = indexesColumns.length;
        return modelCount == visibleCount;
    }

    ///////////////////////////////////////////////////////////////////////
    
    public interface Filter {
        /**
         * @return true when model model's row is part of filter
         */
        public boolean isRowVisible(TableModel decoratedModel, int row);
                
        /**
         * @return true when model model's column is part of filter
         */
        public boolean isColumnVisible(TableModel decoratedModel, int column);
    }
    
    /**
     * Shared default that shows every row and column.
     */
    private static class NoFilter implements Filter {
        public boolean isColumnVisible(TableModel decoratedModel, int column) {
            return true;            
        }
        public boolean isRowVisible(TableModel decoratedModel, int row) {
            return true;
        }
    }
    
    /**
     * Applies an <code>and</code> filterting of 2 other filters.
     */
    public static class AndFilter implements Filter {

        private Filter left;
        private Filter right;
        
        public AndFilter(Filter left, Filter right) {
            this.left = left;
            this.right = right;
        }
        
        /**
         * Short-circuits, so the right filter is not consulted for a column that the left filter
         * hides.
         */
        public boolean isColumnVisible(TableModel decoratedModel, int column) {
            return left.isColumnVisible(decoratedModel, column)
                && right.isColumnVisible(decoratedModel, column);
        }
        
        public boolean isRowVisible(TableModel decoratedModel, int row) {
            return left.isRowVisible(decoratedModel, row)
                && right.isRowVisible(decoratedModel, row);
        }
    }
        
    /**
     * Hide indexed rows.
     */
    public static class HideRowsFilter implements Filter {

        private SortedSet hiddenRowsIndexes = new TreeSet();
        
        public HideRowsFilter() {
            this(new int[0]);
        }
        
        /**
         * Creates a filter which let only not hidden rows be visible.
         */
        public HideRowsFilter(int[] rowsIndexes) {
            for (int i = 0; i < rowsIndexes.length; i++) {
                hiddenRowsIndexes.add(new Integer(rowsIndexes[i]));
            }
        }

        /**
         * Copy constructor, which adds some new hidden rows to previous ones.
         */
        public HideRowsFilter(HideRowsFilter previousFilter, int[] rowsIndexes) {
            // The previous filter's set is copied, so the previous filter stays unchanged and
            // usable.
            hiddenRowsIndexes.addAll(previousFilter.hiddenRowsIndexes);
            for (int i = 0; i < rowsIndexes.length; i++) {
                hiddenRowsIndexes.add(new Integer(rowsIndexes[i]));
            }
        }
        
        public boolean isColumnVisible(TableModel model, int column) {
            return true;
        }        

        public boolean isRowVisible(TableModel model, int row) {
            Integer k = new Integer(row);
            return !hiddenRowsIndexes.contains(k);
        }        
    }

    /**
     * Hide indexed columns.
     */
    public static class HideColumnsFilter implements Filter {

        private SortedSet hiddenColumnsIndexes = new TreeSet();
        
        public HideColumnsFilter() {
            this(new int[0]);
        }
        
        /**
         * Creates a filter which let only not hidden columns be visible.
         */
        public HideColumnsFilter(int[] columnsIndexes) {
            for (int i = 0; i < columnsIndexes.length; i++) {
                hiddenColumnsIndexes.add(new Integer(columnsIndexes[i]));
            }
        }

        /**
         * Copy constructor, which adds some new hidden columns to previous ones.
         */
        public HideColumnsFilter(HideColumnsFilter previousFilter, int[] columnsIndexes) {
            // Copies the earlier hidden set, so filters can be stacked without changing the one
            // passed in.
            hiddenColumnsIndexes.addAll(previousFilter.hiddenColumnsIndexes);
            for (int i = 0; i < columnsIndexes.length; i++) {
                hiddenColumnsIndexes.add(new Integer(columnsIndexes[i]));
            }
        }
        
        public boolean isColumnVisible(TableModel model, int column) {
            Integer k = new Integer(column);
            return !hiddenColumnsIndexes.contains(k);
        }        

        public boolean isRowVisible(TableModel model, int row) {
            return true;
        }        
    }
}
