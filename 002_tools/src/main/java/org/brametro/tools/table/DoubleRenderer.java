/*
 * Renders table cells that hold Double values as text from a shared DoubleFormat, with a tooltip
 * showing the raw value only when the formatted text differs from it. A null cell shows "-" with
 * the tooltip "no value". Non-Double values are logged as errors, shown via String.valueOf, and
 * given their class name as tooltip. getClipboardStr gives copy operations the same formatted
 * text, but an empty string for null.
 */
package org.brametro.tools.table;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.apache.log4j.Logger;
import org.brametro.tools.ClipboardRenderer;
import org.brametro.tools.DoubleFormat;

/**
 * DecimalFormat renderer.
 * 
 * Supports ToolTips when formatted value is different from raw value.
 * 
 * Supports clipboard.
 */
public class DoubleRenderer extends DefaultTableCellRenderer implements ClipboardRenderer {
    
    private static final Logger logger = Logger.getLogger(DoubleRenderer.class);
    
    /**
     * The cell path and the clipboard path both use this format, so copied text matches what is
     * displayed.
     */
    private DoubleFormat df = new DoubleFormat(1, 6);     // default format

    /**
     * DecimalFormat renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        Object v = value;
        if (value == null) {
            v = "-";
            // Each branch sets the tooltip because the renderer component is reused for every
            // cell, and a previous cell's tooltip would otherwise remain.
            setToolTipText("no value");
        } else {
            if (!(value instanceof Double)) {
                logger.error("value not instance of Double ! [" + value.getClass().toString() + "]");
                v = String.valueOf(value);
                setToolTipText(value.getClass().toString());
            } else {
                Double d = (Double) value;
                String formattedStr = df.format(d);
                String rawStr = d.toString();
                v = formattedStr;
                // When formatting leaves the text unchanged, for example when both read "0.5",
                // null removes the tooltip.
                setToolTipText(formattedStr.equals(rawStr) ? null : rawStr);
            }
        }
        
        // The superclass puts the chosen text on the label and applies the selection and focus
        // styling.
        return super.getTableCellRendererComponent(table, v, isSelected, hasFocus, row, column);
    }
    
    ///////////////////////////////////////////////////////////////////////
    // org.brametro.tools.ClipboardRenderer interface
    
    /**
     * For clipboard enabling.
     */
    public String getClipboardStr(Object value) {
        if (value == null) {
            // Null copies as an empty string rather than the "-" shown on screen, so the pasted
            // cell stays blank.
            return "";
        }
        if (!(value instanceof Double)) {
            logger.error("value not instance of Double ! [" + value.getClass().toString() + "]");
            return String.valueOf(value);
        }
        Double d = (Double) value;
        String str = df.format(d);
        return str;
    }
}
