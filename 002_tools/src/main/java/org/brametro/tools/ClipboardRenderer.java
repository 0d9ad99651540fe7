/*
 * Converts a cell value into the text copied to the clipboard.
 */
package org.brametro.tools;

public interface ClipboardRenderer
{
public String getClipboardStr(Object value);
}
