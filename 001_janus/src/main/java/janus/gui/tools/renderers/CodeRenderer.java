/*
 * Chooses per renderer, not per cell, between a Code's table string and its toString.
 */
package janus.gui.tools.renderers;

import janus.data.Code;

/**
 * Renders a {@link Code}: its table text, or only its short form (its toString, e.g. "MT=102")
 * for codes whose table text is long; the tooltip gives the meaning.
 */
public class CodeRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * When false, even a Code shows its toString; the tooltip is the Code's table tooltip whatever
	 * this flag holds, and null for any other value.
	 */
	private final boolean useTableString;

	/**
	 * @param useTableString true to show the table text of the code, false its short form
	 */
	public CodeRenderer(boolean useTableString)
	{
		super("CodeRenderer", false);
		this.useTableString = useTableString;
	}

	protected String getText(Object value)
	{
		if (value == null)
			return "";
		if (useTableString && value instanceof Code)
			return ((Code) value).getTableString();
		return value.toString();
	}

	protected String getTooltip(Object value)
	{
		return (value instanceof Code) ? ((Code) value).getTableTooltip() : null;
	}
}
