/*
 * Formats an AbstractValue through ValueFormat in its best unit, right-aligned; other values show
 * toString, null an empty cell.
 */
package janus.gui.tools.renderers;

import janus.math.units.AbstractValue;
import janus.math.units.ValueFormat;

/**
 * Renders a value in the unit prefix that suits it ("14 MeV"), aligned to the right, with the
 * value as stored in its tooltip when that differs.
 */
public class ValueCellRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	public ValueCellRenderer()
	{
		super("ValueCellRenderer", true);
	}

	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof AbstractValue)
			return ValueFormat.formatBestUnit((AbstractValue) value);
		return value.toString();
	}

	protected String getTooltip(Object value)
	{
		if (!(value instanceof AbstractValue))
			return null;
		String raw = value.toString();
		// getText is computed again for the comparison; when the stored form already reads like
		// the display, no tooltip is given rather than a repeat.
		return raw.equals(getText(value)) ? null : raw;
	}
}
