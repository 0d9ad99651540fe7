/*
 * Supplies the cell values of the tabler's JTable by merging the tables of all valid data layers
 * into rows keyed by their first column. refresh rebuilds a snapshot array of cells from the
 * parameters held by TablerState and then signals a structure change. The getters only read that
 * snapshot and take column names, count and classes from the column model, which must be refreshed
 * first. Rows are ordered by key: rows of different tables with the same key share one line, while
 * duplicate keys within one table open extra lines.
 */
package janus.gui.viewer.table;

import janus.gui.viewer.table.layers.TableDataLayer;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.table.AbstractTableModel;

import org.apache.log4j.Logger;

/**
 * The table model of a {@link janus.gui.viewer.table.Tabler}.
 */
public class TablerTableModel extends AbstractTableModel {
    private static final Logger logger = Logger.getLogger(TablerTableModel.class) ;

    private TablerState tablerState ;

    private List   tableDatas ;
    /**
     * Snapshot from the last refresh: column 0 holds the row key and the other columns hold the
     * values. It is empty until refresh runs.
     */
    private Object[][] cells ;
    private TablerTableColumnModel columnModel ;

    public TablerTableModel(TablerState tablerState, TablerTableColumnModel columnModel) {
        super() ;
        this.tablerState = tablerState ;
        this.tableDatas = new ArrayList() ;
        this.cells = new Object[0][0] ;
        this.columnModel = columnModel ;
    }
    public void addTableData(TableData tableDataToAdd) {
        this.tableDatas.add(tableDataToAdd) ;
    }
    public void removeTableData(TableData tableDataToRemove) {
        if (! this.tableDatas.contains(tableDataToRemove)) return ;
        this.tableDatas.remove(tableDataToRemove) ;
    }

    public void refresh() {
        refreshContents(tablerState.getTablerParameters()) ;
        // A structure change is signalled because the number and order of columns may differ after
        // each refresh, not just the values.
        fireTableStructureChanged() ;
    }
    private void refreshContents(TablingTablerParameters tablerParameters) {
        // Read from the column model, so that model's refresh must come first. Each row keeps
        // columnsNumber-1 value cells, plus the key held in its RowKey.
        int columnsNumber = columnModel.getColumnCount() ;
        // Rows of all tables, sorted by key
        TreeMap rows = new TreeMap() ;

        // Start of the current table's value cells. It advances by the table's column count minus
        // the key after each table that is read.
        int columnOffset = 0 ;
        ValidTableDatasLayersIterator it = new ValidTableDatasLayersIterator(tableDatas) ;
        while (it.hasNext()) {
            TableDataLayer tableDataLayer = it.nextTableDataLayer() ;
            TableProducer tableProducer = tableDataLayer.getTableData().getTableProducer() ;
            try {
                Table table = tableProducer.getTable(tablerParameters, tableDataLayer.getTablingDataParameters()) ;
                Object[][] lines = table.getColumns() ;
                int tableColumnsCount = table.getColumnsCount() ;
                for (int l=0 ; l<lines.length ; l++) {
                    Object key = lines[l][0] ;
                    // A null or non-Comparable key aborts the whole refresh with a
                    // RuntimeException, while a TablingException only skips one table.
                    if (! (key instanceof Comparable))
                        throw new RuntimeException("key not instance of Comparable ("+(key==null ? "null" : key.getClass().toString())+")") ;
                    TableRow rowToModify = null ;
                    int index = 0 ; 
                    // The index tells apart rows sharing a key. It is raised until no row exists
                    // for it, or the row has this table's cells from columnOffset to
                    // columnOffset+tableColumnsCount-2 free. Example: table A lines (1,a) and
                    // (1,b) fill rows (1,0) and (1,1); a later table B line (1,c) finds its span
                    // free in row (1,0) and joins it.
                    RowKey rowKey = new RowKey((Comparable) key, index) ;
                    // Find the first row with this key whose cells for this table are still free
                    while ((rowToModify = (TableRow) rows.get(rowKey))!=null && !rowToModify.areCellsFree(columnOffset, columnOffset+tableColumnsCount-2)) {
                        index++ ;
                        rowKey = new RowKey((Comparable) key, index) ;
                    }
                    if (rowToModify==null) {
                        // New rows hold only the value cells; the key lives in the RowKey.
                        rowToModify = new TableRow(columnsNumber-1) ;
                        rows.put(rowKey, rowToModify) ;
                    }
                    for (int c=1 ; c<tableColumnsCount ; c++)
                        rowToModify.addToCell(columnOffset + (c-1), lines[l][c]) ;


                }
                columnOffset += (tableColumnsCount-1) ;
            }
            catch (TablingException e) {
                logger.error(e) ;
            }
        }
        // TreeMap iteration yields the rows in RowKey order, by key and then by index, so the
        // lines come out sorted by key.
        this.cells = new Object[rows.size()][columnsNumber] ;
        int l = 0 ;
        Iterator it2 = rows.entrySet().iterator() ;
        while (it2.hasNext()) {
            Map.Entry mapEntry = (Map.Entry) it2.next() ;
            RowKey rowKey = (RowKey) mapEntry.getKey() ;
            TableRow row = (TableRow) mapEntry.getValue() ;
            this.cells[l][0] = rowKey.getKey() ;
            for (int c=0 ; c<columnsNumber-1 ; c++)
                this.cells[l][c+1] = row.getCell(c) ;
            l++ ;
        }
    }

    public int getColumnCount() {
        return columnModel.getColumnCount() ;
    }
    public String getColumnName(int c) {
        // String.valueOf turns a null header into the text "null".
        return String.valueOf(columnModel.getColumn(c).getHeaderValue()) ;
    }
    public Class getColumnClass(int c) {
        return columnModel.getColumnClass(c) ;
    }
    public int getRowCount() {
        return cells.length ;
    }
    public Object getValueAt(int r, int c) {
        return cells[r][c] ;
    }

    /**
     * Orders by key, then by index, so lines sharing a key stay together in the order they were
     * opened. The TreeMap relies only on compareTo, so the keys from all tables in one refresh
     * must be comparable with each other.
     */
    private static class RowKey implements Comparable {
        private Comparable key ;
        private int index ;
        public RowKey(Comparable key, int index) {
            this.key = key ;
            this.index = index ;
        }
        public boolean equals(Object o) {
            return ((this.key.equals(((RowKey) o).key)) && (this.index==((RowKey) o).index)) ;
        }
        public int hashCode() {
            return this.toString().hashCode() ;
        }
        public String toString() {
            return "key="+this.key.toString()+"/index="+Integer.toString(index) ;
        }
        public int compareTo(Object o) {
            RowKey other = (RowKey) o ;
            int r = this.key.compareTo(other.key) ;
            if (r!=0) return r ;
            if (this.index> other.index) return + 1 ;
            if (this.index< other.index) return - 1 ;
            return 0 ;
        }
        public Comparable getKey() {
            return this.key ;
        }
    }
}
