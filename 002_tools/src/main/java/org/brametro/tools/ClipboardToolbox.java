/*
 * Reads and writes the system clipboard: plain text in both directions, and a JTable's rows copied
 * as both tab-delimited text and an RTF table. ClipboardRenderer objects registered per class on
 * an instance through setupClassRenderer turn cell values into strings. getRenderer picks one
 * whose class is assignable from the value's class. Both formats go into a private Transferable
 * that serves the RTF as a byte stream and the text as a String.
 */
package org.brametro.tools;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/** Tool for managing clipboard
*/

public class ClipboardToolbox
{
/** A Transferable to put table data (tab-delimited text and RTF) in the system Clipboard.
*/
private static class CSVTransferable implements Transferable
{
private String tabDelimitedString;
private String rtfString;

public CSVTransferable(String tabDelimitedString,String rtfString)
{
this.tabDelimitedString=tabDelimitedString;
this.rtfString=rtfString;
}

/**
 * Serves text/rtf as an InputStream over the RTF bytes in the platform default charset, and the
 * string flavor as the tab-delimited text; any other flavor throws UnsupportedFlavorException.
 */
public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException,IOException
{
try {
    // Built on each call; a mime type with no class parameter gets InputStream as its
    // representation class, and if the checked ClassNotFoundException is thrown the request falls
    // through to the string case.
    DataFlavor rtfFlavor=new DataFlavor("text/rtf");
    if (rtfFlavor.equals(flavor)) return new ByteArrayInputStream(rtfString.getBytes());
    } catch (ClassNotFoundException e) {}
if (DataFlavor.stringFlavor.equals(flavor)) return tabDelimitedString;
else throw new UnsupportedFlavorException(flavor);
}

/**
 * Lists RTF before plain text, the order Transferable uses for preference, and leaves RTF out if
 * its flavor cannot be built.
 */
public DataFlavor[] getTransferDataFlavors()
{
try {
    DataFlavor rtfFlavor=new DataFlavor("text/rtf");
    return new DataFlavor[] { rtfFlavor, DataFlavor.stringFlavor };
	} catch (ClassNotFoundException e)
		{
		return new DataFlavor[] { DataFlavor.stringFlavor };
		} 
}

public boolean isDataFlavorSupported(DataFlavor flavor)
{
try {
    DataFlavor rtfFlavor=new DataFlavor("text/rtf");
    return rtfFlavor.equals(flavor) || DataFlavor.stringFlavor.equals(flavor);
	} catch (ClassNotFoundException e)
		{
		return DataFlavor.stringFlavor.equals(flavor);
		} 
}

}

/**
 * Places text on the system clipboard with no owner to notify when it is replaced.
 */
public static void setSystemClipboardText(String text)
{
StringSelection ss=new StringSelection(text);
Toolkit.getDefaultToolkit().getSystemClipboard().setContents(ss,null);
}

/**
 * Copies the selected rows, or every row when none is selected, with all columns. Cells are
 * tab-separated and rows end in CRLF; a cell holding a quote, tab or newline is wrapped in quotes
 * with inner quotes doubled, so a"b becomes "a""b".
 */
public void setSystemClipboardTable(JTable table)
{
TableModel tableModel=table.getModel();
int[] selectedRows=table.getSelectedRows();
boolean copyAllRows= (selectedRows.length<=0);
int nbRows= copyAllRows ? tableModel.getRowCount() : selectedRows.length;
int nbColumns=tableModel.getColumnCount();

StringBuffer sbTabDelimited=new StringBuffer();
for(int iRow=0;iRow<nbRows;iRow++)
	{
	int r= copyAllRows ? iRow : selectedRows[iRow];
	for(int c=0;c<nbColumns;c++)
		{
		if (c>0) sbTabDelimited.append("\t");
		Object value=table.getValueAt(r,c);
		ClipboardRenderer renderer=getRenderer(value);
		String str;
		// Without a renderer, a null cell becomes an empty string here, while the RTF pass below
		// writes it through String.valueOf as the text null.
		if (renderer==null)
			str= (value==null ? "" : String.valueOf(value));
		else
			str=renderer.getClipboardStr(value);
		if (str.length()>0)
			{
			if ( (str.indexOf('\"')>=0) || (str.indexOf('\t')>=0) || (str.indexOf('\n')>=0) )
				{
				sbTabDelimited.append('\"');
				sbTabDelimited.append(str.replaceAll("\"","\"\""));
				sbTabDelimited.append('\"');
				}
			else sbTabDelimited.append(str);
			}
		}
	sbTabDelimited.append("\r\n");
	}
String tabDelimitedString=sbTabDelimited.toString();

StringBuffer sbRTF=new StringBuffer();
sbRTF.append("{\\rtf1\\par ");
for(int iRow=0;iRow<nbRows;iRow++)
	{
	int r= copyAllRows ? iRow : selectedRows[iRow];
	sbRTF.append("\\trowd \\trgaph30\\trleft-30\\trrh262");
	int columnOffset=0;
    for(int c=0;c<nbColumns;c++)
    	{
		// RTF \cellx takes each cell's right edge in twips, so widths are multiplied by 15 and
		// summed; widths 100 and 80 give \cellx1500 and \cellx2700.
		int columnWidth=table.getColumnModel().getColumn(c).getWidth();
		columnOffset+=columnWidth*15;
        sbRTF.append("\\cellx"+Integer.toString(columnOffset));
    	}
    sbRTF.append("");
	for(int c=0;c<nbColumns;c++)
		{
		Object value=table.getValueAt(r,c);
		ClipboardRenderer renderer=getRenderer(value);
		String str= (renderer==null ? String.valueOf(value) : renderer.getClipboardStr(value));
		if (c==0) sbRTF.append("\\intbl \\qr \\f0\\fs20 \\cf ");
		else sbRTF.append("\\cell \\qr ");
		// Backslash and braces are RTF control characters, so they are escaped; the backslash goes
		// first so the escapes added for braces are not doubled.
		sbRTF.append(str.replace("\\","\\\\").replace("{","\\{").replace("}","\\}"));
		}
	sbRTF.append("\\cell \\intbl \\row");
	}
sbRTF.append("}");
String rtfString=sbRTF.toString();

Transferable csvTransferable=new CSVTransferable(tabDelimitedString,rtfString);
Toolkit.getDefaultToolkit().getSystemClipboard().setContents(csvTransferable,null);
}

/**
 * Returns the clipboard text, or null when there are no contents, no string flavor, the clipboard
 * is unavailable (IllegalStateException) or the read fails.
 */
public static String getSystemClipboardText()
{
try {
    Transferable t=Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    if (t!=null && t.isDataFlavorSupported(DataFlavor.stringFlavor))
    	{
        String text=(String)t.getTransferData(DataFlavor.stringFlavor);
        return text;
	    }
	return null;
    }
 catch (IllegalStateException e) { return null; }
 catch (UnsupportedFlavorException e) { return null; }
 catch (IOException e) { return null; }
}

/**
 * Maps a Class to its ClipboardRenderer; it is per instance, so only setSystemClipboardTable on
 * the same instance uses it.
 */
private HashMap clipboardRenderers=new HashMap();
/**
 * Registering the same class again replaces its renderer.
 */
public void setupClassRenderer(Class clazz,ClipboardRenderer clipboardRenderer)
{
clipboardRenderers.put(clazz,clipboardRenderer);
}

/** Retrieve a clipboard renderer for an Object. Try all Classes in HashMap of clipboard renderers and return the first one satisfying.
* null if none
*/
private ClipboardRenderer getRenderer(Object value)
{
if (value==null) return null;
Class clazz=value.getClass();
// HashMap iteration order is unspecified, so when several registered classes match, such as a
// class and its superclass, which renderer is returned does not follow registration order.
Iterator iterator=clipboardRenderers.keySet().iterator();
while (iterator.hasNext())
	{
	Class c=(Class)iterator.next();
	if (c.isAssignableFrom(clazz)) return (ClipboardRenderer)clipboardRenderers.get(c);
	}
return null;
}

}
