/*
 * Left-aligned text of an EXFOR_Reference is its reference string; other values show toString,
 * null shows an empty cell, and no cell has a tooltip.
 */
package janus.gui.tools.renderers;

import janus.format.exfor.data.reference.EXFOR_Reference;

/**
 * Renders an EXFOR reference as its reference string.
 */
public class EXFOR_ReferenceRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public EXFOR_ReferenceRenderer()
	{
		super("EXFOR_ReferenceRenderer", false);
	}

	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof EXFOR_Reference)
			return ((EXFOR_Reference) value).getReferenceString();
		return value.toString();
	}

	protected String getTooltip(Object value)
	{
		return null;
	}
}
