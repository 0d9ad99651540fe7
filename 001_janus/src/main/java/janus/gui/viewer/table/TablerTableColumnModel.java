/*
 * Builds the Swing column model of the tabler, with grouped headers, from the TableData list it is
 * given. TablerState adds and removes data and then calls refresh, which throws away all columns
 * and rebuilds them. The first column of the first valid table becomes the shared key column.
 * Every other column of every valid layer's table gets the next model index, under a header group
 * for its layer nested in a group for its data. The column classes collected along the way are
 * kept in a parallel array read by getColumnClass.
 */
package janus.gui.viewer.table;

import janus.db.AbsoluteRefs;
import janus.gui.viewer.table.layers.TableDataLayer;
import janus.view.table.Table;
import janus.view.table.TableProducer;
import janus.view.table.TablingException;
import janus.view.table.TablingTablerParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.brametro.tools.table.groupableheader.ColumnGroup;
import org.brametro.tools.table.groupableheader.GroupableTableColumnModel;

/**
 * The column model of a {@link janus.gui.viewer.table.Tabler}.
 */
public class TablerTableColumnModel extends GroupableTableColumnModel {
    private static final Logger logger = Logger.getLogger(TablerTableColumnModel.class) ;

    private TablerState tablerState ;
    /**
     * Kept in insertion order; this order fixes the left-to-right order of the column groups.
     */
    private List tableDatas ;
    private String[] columnsNames ;
    /**
     * Holds one class per model index: index 0 is the key column and the rest follow the column
     * order built by refreshColumns.
     */
    private Class[] columnsClasses ;

    private TablerStringsManager stringsManager ;

    public TablerTableColumnModel(TablerState tablerState, TablerStringsManager tablerStringManager) {
        super() ;
        this.tablerState = tablerState ;
        this.tableDatas = new ArrayList() ;
        this.columnsNames = new String[0] ;
        this.columnsClasses = new Class[0] ;
        this.stringsManager = tablerStringManager ;
    }
    public void addTableData(TableData tableDataToAdd) {
        this.tableDatas.add(tableDataToAdd) ;
    }
    public void removeTableData(TableData tableDataToRemove) {
        // Absent data is ignored, and List.remove drops only the first occurrence.
        if (! this.tableDatas.contains(tableDataToRemove)) return ;
        this.tableDatas.remove(tableDataToRemove) ;
    }

    /** Recreates the columns. Called when the column model needs to be updated. */
    public void refresh() {
        refreshColumns(tablerState.getTablerParameters()) ;
    }

    private void refreshColumns(TablingTablerParameters tablerParameters) {
        //
        // (1) Remove previous columns
        // -----------------------------------------------------------
        while (getColumnCount()>0)
            removeColumn(getColumn(0)) ;

        //
        // (2) Get columns headers of all tables
        // -----------------------------------------------------------
        int iColumnModel = 0 ;
        // Model indices run on across all tables. With table A headers [X, a1, a2] and table B
        // headers [X, b1], the columns get X=0, a1=1, a2=2 and b1=3, and the class array has
        // length 4.
        List columnsClassesList = new ArrayList() ;
        String firstColumnName = null ;
        Class firstColumnClass = null ;

        Iterator it = this.tableDatas.iterator() ;
        while (it.hasNext()) {
            //
            // (2-1) Creates big group with title of table data
            // -----------------------------------------------------------
            TableData tableData = (TableData) it.next() ;
            AbsoluteRefs dataRefs = tableData.getDataRefs() ;
            String tableDataLegend = this.stringsManager.getLegendForData(dataRefs) ;
            ColumnGroup tableDataColumnGroup = new ColumnGroup(tableDataLegend) ;

            //
            // (2-2) Creates small groups with title of table + produced axis
            // -------------------------------------------------------------------
            int nbLayers = tableData.getLayersCount() ;
            for (int iLayer=0 ; iLayer<nbLayers ; iLayer++) {
                TableDataLayer tableDataLayer = (TableDataLayer) tableData.getLayer(iLayer) ;
                TableProducer tableProducer = tableDataLayer.getTableData().getTableProducer() ;
                // Invalid layers add no columns. A layer whose getTable throws is logged and
                // skipped in the same way.
                if (tableDataLayer.isValid()) {
                    try {
                        Table table = tableProducer.getTable(tablerParameters, 
                                tableDataLayer.getTablingDataParameters()) ;
                        String[] headers = table.getHeaders() ;
                        Class[] classes = table.getColumnsClasses() ;

                        //
                        // First column is key
                        // -------------------
                        if (firstColumnName==null && firstColumnClass==null) {
                            // Only the first valid table creates the key column. Later tables'
                            // first columns are checked against it by header, ignoring case, and
                            // by class, and a mismatch only logs a warning.
                            firstColumnName = headers[0] ;
                            firstColumnClass = classes[0] ;
                            TableColumn tc = new TableColumn (iColumnModel++);
                            tc.setHeaderValue(headers[0]);
                            // With no editor or renderer set on the column, JTable falls back to
                            // its defaults for the column class.
                            tc.setCellEditor(null) ;
                            tc.setCellRenderer(null) ;
                            addColumn(tc) ;
                        }
                        else {
                            if (! firstColumnName.equalsIgnoreCase(headers[0]))
                                logger.warn("First columns headers differs ! : "+firstColumnName+" != "+headers[0]) ;
                            if (! firstColumnClass.equals(classes[0]))
                                logger.warn("First columns class differs ! : "+firstColumnClass+" != "+classes[0]) ;
                        }

                        //
                        // In the rest, considering the produced axis and produced triplets
                        // ----------------------------------------------------------------
                        String tableDataLayerLegend = this.stringsManager.getLegendForRenderDataLayer(tableDataLayer, tablerState.getTablerParameters().getXVariable()) ;
                        ColumnGroup tableDataLayerColumnGroup = new ColumnGroup(tableDataLayerLegend) ;
                        // Header 0 is the key, so only headers from index 1 on become columns. A
                        // table with only a key header adds none but still adds an empty layer
                        // group.
                        for (int i=1 ; i<headers.length ; i++) {
                           TableColumn tc = new TableColumn (iColumnModel++);
                           tc.setHeaderValue(headers[i]);
                           tc.setCellEditor(null) ;
                           tc.setCellRenderer(null) ;
                           addColumn(tc) ;
                           tableDataLayerColumnGroup.add(tc) ;
                           columnsClassesList.add(classes[i]) ;
                        }
                        tableDataColumnGroup.add(tableDataLayerColumnGroup) ;
                    }
                    catch (TablingException e) {
                        logger.error(e) ;
                    }
                }
            }
            // The data group is added even when none of its layers produced columns.
            addColumnGroup(tableDataColumnGroup) ;
        }
        // With no valid table the array becomes [null] while no column exists.
        this.columnsClasses = new Class[1 + columnsClassesList.size()] ;
        this.columnsClasses[0] = firstColumnClass ;
        for (int i=0 ; i<  columnsClassesList.size() ; i++) {
            this.columnsClasses[i+1] = (Class) columnsClassesList.get(i) ;
        }

        logger.debug("refreshColumns : "+getColumnCount()+" columns") ;
    }
    public Class getColumnClass(int c) {
        // c is a model index into the array built by the last refresh.
        return this.columnsClasses[c] ;
    }
}
