/*
 * Static helpers for Swing tables: ending an active cell edit by committing or discarding it,
 * showing per-column header tooltips, sizing every column to its widest rendered header line or
 * cell with an optional column that fills the leftover width, and listing the rows that are not
 * selected. The tooltip support is a mouse-motion listener that keeps its own column-to-text map
 * and is attached to the table header. The other helpers keep no state between calls.
 */
package org.brametro.tools;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.apache.log4j.Logger;

/**
 * A set of tools for manipulating {@link javax.swing.JTable JTable}s.
 */
public class JTableToolbox
{
    /**
     * Used by the column sizing code to report missing columns and renderers, header values it
     * cannot measure, and very wide cells.
     */
    static private final Logger logger = Logger.getLogger(JTableToolbox.class);
    
    /** Cannot be constructed */
    private JTableToolbox()
    {
        // Intentionally left blank
    }

    /**
     * Closes a cell editor.
     */
    public static void closeCellEditor(JTable table, boolean validate)
    {
        TableCellEditor tce = null;
        // A table that is not editing yields no editor, so the call then does nothing.
        if (table.isEditing())
        {
            tce = table.getCellEditor();
        }
        
        if (tce != null)
        {
            // validate chooses between committing the edited value through the editor (stop) and
            // discarding it so the model keeps its old value (cancel).
            if (validate)
            {
                tce.stopCellEditing();
            }
            else
            {
                tce.cancelCellEditing();
            }
        }
    }
    
    /**
     * Allows to define column header tool tips.
     * @param columnTooltipsMap A map containing the TableColumn as key
     * and the tool tip as value.
     */
    public static void setupColumnTooltips(JTable table, Map columnTooltipsMap)
    {
        JTableHeader header = table.getTableHeader();
        // Each call builds a new listener with its own map, so calling this twice on one table
        // adds a second listener to the header.
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
    
        for (Iterator it = columnTooltipsMap.entrySet().iterator() ; it.hasNext() ; )
        {
            Map.Entry mapEntry = (Map.Entry) it.next();
          
            // Keys must be TableColumn instances, or the cast throws ClassCastException; tips are
            // later found by these same column objects.
            TableColumn tc = (TableColumn) mapEntry.getKey();
            Object o = mapEntry.getValue();
         
            // Null values are skipped, so such a column shows no tooltip; any other value becomes
            // its toString text.
            if (o != null)
            {
                tips.setToolTip(tc, o.toString());
            }
         }
        
        header.addMouseMotionListener(tips);    
    }

    /**
     * This can be registered as mouse motion listener to the
     * table header so that it displays tool-tips.
     */
    public static class ColumnHeaderToolTips extends MouseMotionAdapter 
    {
        // Current column whose tooltip is being displayed.
        TableColumn curCol;
    
        // Maps TableColumn objects to tooltips
        Map tips = new HashMap();

        /**
         * Sets a particular tool-tip for a column.
         */
        public void setToolTip(TableColumn col, String tooltip) {
            // A null text removes the entry, so mouseMoved then finds nothing and clears the
            // header tooltip for that column.
            if (tooltip == null) {
                tips.remove(col);
            } else {
                tips.put(col, tooltip);
            }
        }

        /**
         * Displays the corresponding tool-tip.
         */
        public void mouseMoved(MouseEvent evt) 
        {
            TableColumn col = null;
            // The cast assumes the listener was added to a JTableHeader, as setupColumnTooltips
            // does.
            JTableHeader header = (JTableHeader) evt.getSource();
            JTable table = header.getTable();
            TableColumnModel colModel = table.getColumnModel();
            // getColumnIndexAtX returns -1 when the pointer is past the last column, which leaves
            // col null; the lookup below then finds no text and the tooltip is cleared.
            int vColIndex = colModel.getColumnIndexAtX(evt.getX());
     
            if (vColIndex >= 0) {
                col = colModel.getColumn(vColIndex);
            }

            // The tooltip text is reset only when the pointer enters a different column, not on
            // every move inside one. curCol starts null, so the first move over a column sets its
            // text.
            if (col != curCol) {
                header.setToolTipText((String)tips.get(col));
                curCol = col;
            }
        }
    }

    /**
     * Sizes all columns width such that they fit exactly their content. 
     * @param iSpacingColumn A potential spacing column (maybe -1 if none)
     * @param viewportExtendWidth The width the spacing column may stretch the columns to
     */
    public static void sizeAllColumnsWidthToFit(JTable jTable, int iSpacingColumn, int viewportExtendWidth)
    {
        if (jTable == null)
        {
            throw new NullPointerException("jTable is null");
        }
        
        int nbColumns = jTable.getColumnCount();
        
        // Holds one width per view column; an entry stays 0 when its TableColumn is null.
        int[] newWidths = new int[nbColumns];
  
        for (int c=0 ; c < nbColumns ; c++)
        {
            TableColumn tc = jTable.getColumnModel().getColumn(c);
            if (tc == null)
            {
                logger.warn("tc null (c=" + c + ")");
            }
            else
            {
                // Starting from the column's minimum keeps the fitted width from going below it
                // before padding.
                int fitWidth = tc.getMinWidth();
   
                // Test column header width
       
                try {
                    if (tc.getHeaderValue() != null)
                    {
    
                        // A non-String header is logged and then fails the cast, which the catch
                        // below logs; that column is then sized from its cells alone.
                        if (!(tc.getHeaderValue() instanceof String))
                        {
                            logger.warn("tc.getHeaderValue() returned a " + tc.getHeaderValue().getClass());
                        }
                        String multiLineHeaderValue = (String)tc.getHeaderValue();
                        if (multiLineHeaderValue != null)
                        {
    	                    // Each newline-separated header line is measured on its own and the
    	                    // widest one wins, e.g. "Total\nAmount due" is sized by "Amount due".
    	                    StringTokenizer st = new StringTokenizer(multiLineHeaderValue, "\n");
    	                    while (st.hasMoreTokens())
    	                    {
     	                	    String headerValue = st.nextToken();
     	                	    TableCellRenderer thr = tc.getHeaderRenderer();
     	                	    if (thr == null)
     	                	    {
     	                	        // Without a header renderer, the table's default String cell
     	                	        // renderer measures the text instead.
     	                	        thr = jTable.getDefaultRenderer(String.class);
     	                	    }
     	                	    if (thr != null)
     	                	    {
        	                		// Row -1 is passed because the header belongs to no data row.
        	                		Component renderer = thr.getTableCellRendererComponent(jTable, headerValue, false, false, -1, c);
        	                		if (renderer != null)
        	                		{
        	    	                    int w = renderer.getPreferredSize().width;
        	    	                    if (w > fitWidth) 
        	    	                    {
        	    	                        fitWidth = w;
        	    	                    }
        	                		}
        	                		else
        	                		{
        	                			logger.warn("renderer null (c=" + c + ")");
        	                		}
     	                	    }
     	                	    else
     	                	    {
     	                	        logger.warn("thr null (c=" + c + ")");
     	                	    }
    	                    }	                
    	                }
                    }
                } catch (Throwable t)
                {
                	// A failure while measuring the header is logged, and the column keeps the
                	// width found so far, so sizing goes on with the cell values.
                	logger.error(t);
                }
                
                // Test column content width
        
                int usedRows = Math.min(jTable.getRowCount(), 500);
                
                // Only the first 500 rows at most (usedRows) are measured, which bounds the cost
                // on large tables; wider values further down do not widen the column.
                for (int r=0 ; r < usedRows; r++) {
                    // Null cells are not measured.
                    Object cellValue = jTable.getValueAt(r,c);
                    if (cellValue != null)
                    {
                        TableCellRenderer tcr = jTable.getCellRenderer(r, c);
                        if (tcr != null)
                        {
    	                    Component renderer = tcr.getTableCellRendererComponent(
    	                                                    jTable, cellValue,
    	                                                    false, false, r, c);
    	                    if (renderer != null)
    	                    {
        	                    int w = renderer.getPreferredSize().width;
        	                    // Widths of 1000 pixels or more are not taken, so one very long
        	                    // value cannot set the column width; values above 1000 are only
        	                    // logged at debug level.
        	                    if (w > fitWidth && w < 1000) 
        	                    {
        	                        fitWidth = w; // Use the bigger value
        	                    }
        	                    if (w > 1000)
        	                    {
        	                    	logger.debug(new StringBuffer()
        	                    			.append("Col").append(c)
        	                    			.append(", Row").append(r)
        	                    			.append(" = ").append(w)
        	                    			.append(" (renderer ").append(renderer)
        	                    			.append(")").toString());
        	                    }
    	                    }
    	                    else
    	                    {
    	                    	logger.warn("renderer null (r=" + r + ", c=" + c + ")");
    	                    }
                        }
                        else
                        {
                        	logger.warn("tcr null (r=" + r + ", c=" + c + ")");
                        }
                    }
            	}
                
                // Adds 15 pixels of padding and then caps the width at 800, e.g. a widest cell of
                // 300 gives 315, while 990 gives 1005 and is cut to 800.
                fitWidth += 15;
    
                if (fitWidth > 800) { // Do not make too wide
                    fitWidth = 800;
                }
                
                newWidths[c]=fitWidth;
            }
        }

        // A negative iSpacingColumn means there is no spacing column, and the fitted widths are
        // used as they are.
        if (iSpacingColumn >= 0)
        {
            // Calculates the total width taken by all columns without the
            // spacing column
            int otherColumnsTotalWidth = 0;
            for (int i=0 ; i < jTable.getColumnCount() ; i++)
            {
                if (i != iSpacingColumn)
                {
                    otherColumnsTotalWidth += newWidths[i];
                }
            }

            // Calculates the spacing column width... this only if the
            // resulting width is bigger than the basic width

            logger.debug("viewportExtendWidth=" + viewportExtendWidth);
            // These debug lines only log sizes and do not affect the widths.
            logger.debug("getWidth=" + jTable.getWidth());

            logger.debug("getPreferredSize=" + jTable.getPreferredSize().width);
            logger.debug("getPreferredScrollableViewportSize=" + jTable.getPreferredScrollableViewportSize().width);
            
            
            // The spacing column takes whatever is left of viewportExtendWidth, but never less
            // than its own fitted width. For example, 1000 with 700 for the other columns gives
            // 300, while 900 for the others leaves 100, so the fitted width is kept.
            int spacingColumnWidth = viewportExtendWidth - otherColumnsTotalWidth;
            if (spacingColumnWidth > newWidths[iSpacingColumn])
            {
                newWidths[iSpacingColumn] = spacingColumnWidth;
            }
        }
        
        for (int c=0 ; c < jTable.getColumnCount() ; c++)
        {
            TableColumn tc = jTable.getColumnModel().getColumn(c);
            
            // Raising the maximum or lowering the minimum first stops the column's own bounds from
            // clamping the new width.
            if (newWidths[c] > tc.getMaxWidth())
            {
            	tc.setMaxWidth(newWidths[c]);
            }
            if (newWidths[c] < tc.getMinWidth())
            {
            	tc.setMinWidth(newWidths[c]);
            }
            
            // Both the preferred and the current width are set, so the table lays out with the new
            // width at once.
            tc.setPreferredWidth(newWidths[c]);
            
            tc.setWidth(newWidths[c]);
        }
    }

    /**
     * Returns an array of unselected rows given a JTable.
     */
    public static int[] getUnselectedRows(JTable jTable)
    {
        // Rows 0 to the model's row count minus one are checked against the indices the table
        // reports as selected.
        int[] selectedRows = jTable.getSelectedRows();
        int nbRows = jTable.getModel().getRowCount();
        
        // The array must be sorted for the binarySearch below.
        Arrays.sort(selectedRows);
        
        // Sized for the case where nothing is selected, then trimmed to the count found; e.g. 5
        // rows with rows 3 and 1 selected give [0, 2, 4].
        int[] buff = new int[nbRows];
        int iBuff = 0;
        for (int i=0 ; i < nbRows ; i++)
        {
            if (Arrays.binarySearch(selectedRows, i) < 0)
            {
                buff[iBuff++] = i;
            }
        }
     
        int[] unselectedRows = new int[iBuff];
        System.arraycopy(buff, 0, unselectedRows, 0, iBuff);
        
        return unselectedRows;
    }
    
}
