/*
 * Reflection bridges to three JTable methods added in Java 6: setFillsViewportHeight,
 * setAutoCreateRowSorter and convertRowIndexToModel. Each looks up its Method while the cached
 * static field is null, then invokes it on the given table. Without the method, both setters do
 * nothing and the conversion returns the view index unchanged. Failures in the setters are logged
 * as warnings, while those in the conversion are thrown as RuntimeException.
 */
package org.brametro.tools;

import java.lang.reflect.Method;

import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * A helper class to deal with methods or objects available only since Java 1.6
 */
public class Java16Helper
{
    private Java16Helper()
    {
        // Intentionally left empty
    }

    /**
     * Logger instance.
     */
    private static final Logger logger = Logger.getLogger(Java16Helper.class);

    /**
     * Set to true if Java 1.6 features are available, false if not,
     * or null when not tested yet.
     */
    private static Boolean available = null;

    /**
     * Java 1.6 - JTable.setFillsViewportHeight if available.
     */
    private static Method jTable_setFillsViewportHeight = null;
    
    /**
     * Java 1.6 - JTable.setFillsViewportHeight
     */
    public static void jTable_setFillsViewportHeight(JTable jTable, boolean fillsViewportHeight)
    {
        // The lookup repeats on every call while the Method is still null, as on a runtime without
        // it. available is shared by the three bridges and holds only the latest outcome.
        if (available == null || jTable_setFillsViewportHeight == null)
        {
            try
            {
                jTable_setFillsViewportHeight = JTable.class.getMethod(
                        "setFillsViewportHeight", new Class[] {Boolean.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (jTable_setFillsViewportHeight != null)
        {
            try
            {
                // Any failure from the call is logged and swallowed, so the caller carries on.
                jTable_setFillsViewportHeight.invoke(jTable, new Object[]{new Boolean(fillsViewportHeight)});
            }
            catch (Throwable e)
            {
                logger.warn("Exception while calling JTable.setFillsViewportHeight", e);
            }
        }
        
    }
    
    /**
     * Java 1.6 - JTable.setAutoCreateRowSorter if available.
     */
    private static Method jTable_setAutoCreateRowSorter = null;
    
    /**
     * Java 1.6 - JTable.setAutoCreateRowSorter
     */
    public static void jTable_setAutoCreateRowSorter(JTable jTable, boolean autoCreateRowSorter)
    {
        // Follows the same lookup-and-cache pattern as jTable_setFillsViewportHeight.
        if (available == null || jTable_setAutoCreateRowSorter == null)
        {
            try
            {
                jTable_setAutoCreateRowSorter = JTable.class.getMethod(
                        "setAutoCreateRowSorter", new Class[] {Boolean.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (jTable_setAutoCreateRowSorter != null)
        {
            try
            {
                // Errors are logged as in jTable_setFillsViewportHeight; without the method, no
                // sorter is set up.
                jTable_setAutoCreateRowSorter.invoke(jTable, new Object[]{new Boolean(autoCreateRowSorter)});
            }
            catch (Throwable e)
            {
                logger.warn("Exception while calling JTable.setAutoCreateRowSorter", e);
            }
        }
        
    }

    /**
     * Java 1.6 - JTable.convertRowIndexToModel if available.
     */
    private static Method jTable_convertRowIndexToModel = null;
    
    /**
     * Java 1.6 - JTable.convertRowIndexToModel
     */
    public static int jTable_convertRowIndexToModel(JTable jTable, int viewRowIndex)
    {
        if (available == null || jTable_convertRowIndexToModel == null)
        {
            try
            {
                jTable_convertRowIndexToModel = JTable.class.getMethod(
                        "convertRowIndexToModel", new Class[] {Integer.TYPE});
                available = Boolean.TRUE;
            }
            catch (NoSuchMethodException e)
            {
                available = Boolean.FALSE;
            }
        }
        if (jTable_convertRowIndexToModel != null)
        {
            try
            {
            	Object result = 
            		jTable_convertRowIndexToModel.invoke(jTable, new Object[]{new Integer(viewRowIndex)});
            	// invoke boxes the int return value, hence the cast to Integer.
            	Integer resultInt = (Integer)result;
                return resultInt.intValue();
            }
            catch (Throwable e)
            {
                // Failures are thrown rather than logged because there is no index to return.
                throw new RuntimeException("Exception while calling JTable.convertRowIndexToModel", e);
            }
        }
        else
        {
            // Without this method the table cannot sort rows, so a view row index is already the
            // model row index.
            return viewRowIndex;
        }
    }

}
