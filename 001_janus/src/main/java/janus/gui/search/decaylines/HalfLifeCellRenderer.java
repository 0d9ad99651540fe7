/*
 * Displays a half-life value through its toString and, for HalfLifeBound values, adds a tooltip
 * with the value in seconds.
 */
package janus.gui.search.decaylines;

import janus.database.endf.HalfLifeBound;
import janus.gui.tools.renderers.JanisCellRenderer;

/**
 * Renders the half-life of a decay lines result in its most readable unit ("1.5 h"), aligned to
 * the right, with the value in seconds in its tooltip.
 */
public class HalfLifeCellRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public HalfLifeCellRenderer()
	{
		super("HalfLifeCellRenderer", true);
	}

	protected String getText(Object value)
	{
		// Null cells render empty; other values that are not bounds render as their text but get
		// no tooltip.
		return (value == null) ? "" : value.toString();
	}

	protected String getTooltip(Object value)
	{
		if (!(value instanceof HalfLifeBound))
			return null;
		return ((HalfLifeBound) value).getHalfLife() + " s";
	}
}
