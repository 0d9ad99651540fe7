/*
 * Turns a cell value into right-aligned text: a CINDA_Energy shows its CINDA string without
 * surrounding blanks, anything else its toString, null an empty cell; no tooltip is ever given.
 */
package janus.gui.tools.renderers;

import janus.format.cinda.data.CINDA_Energy;

/**
 * Renders a CINDA energy as written in CINDA, aligned to the right.
 */
public class CINDA_EnergyRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public CINDA_EnergyRenderer()
	{
		super("CINDA_EnergyRenderer", true);
	}

	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof CINDA_Energy)
			return ((CINDA_Energy) value).getCINDAString().trim();
		return value.toString();
	}

	protected String getTooltip(Object value)
	{
		return null;
	}
}
