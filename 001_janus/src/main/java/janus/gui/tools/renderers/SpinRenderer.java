/*
 * Shows a Spin cell as its toString text with no tooltip, but copies its numeric doubleValue to
 * the clipboard. Null becomes an empty string, and other types fall back to String.valueOf.
 */
package janus.gui.tools.renderers;

import janus.format.endf.data.resonances.Spin;

public class SpinRenderer extends JanisCellRenderer
{
	public SpinRenderer()
		{ super("SpinRenderer", true); }

	@Override
	protected String getText(Object value)
	{
		if (value == null)
			return "";
		else
		{
			if (value instanceof Spin)
			{
				Spin spin = (Spin) value;
				return spin.toString();
			}
			else
				return String.valueOf(value);
		}
	}

	@Override
	protected String getTooltip(Object value)
		{ return null; }

	/**
	 * The clipboard gets Double.toString of the spin's doubleValue, so pasted text is a plain
	 * number even where the displayed text differs.
	 */
	public String getClipboardStr(Object value)
	{
		if (value == null)
			return "";
		if (value instanceof Spin)
		{
			Spin spin = (Spin) value;
			return Double.toString(spin.doubleValue());
		}
		else
			return String.valueOf(value);
	}
}
