/*
 * Shows a LongString's text in the cell and builds an HTML tooltip that breaks it into lines.
 */
package janus.gui.tools.renderers;

import org.brametro.tools.HtmlToolbox;

/**
 * Renders a {@link LongString}: the cell shows what fits, the tooltip the whole text wrapped in
 * lines of about 80 characters.
 */
public class LongStringRenderer extends JanisCellRenderer
{
	public static final long serialVersionUID = 5350643909130537284L;

	private static final int TOOLTIP_LINE_LENGTH = 80;

	public LongStringRenderer()
	{
		super("LongStringRenderer", false);
	}

	protected String getText(Object value)
	{
		return (value == null) ? "" : value.toString();
	}

	/**
	 * Lines break at the first space past the line length, e.g. a 200 characters title gives 3
	 * lines.
	 */
	protected String getTooltip(Object value)
	{
		// Null or empty text gives no tooltip rather than an empty HTML box.
		if (value == null || value.toString() == null || value.toString().length() == 0)
			return null;
		String text = value.toString();
		StringBuffer sb = new StringBuffer("<html>");
		int lineLength = 0;
		for (int i = 0; i < text.length(); i++)
		{
			char ch = text.charAt(i);
			// The space at a break is replaced by the break, not kept; a word longer than the
			// limit is never split, since a line only ends at a space.
			if (ch == ' ' && lineLength >= TOOLTIP_LINE_LENGTH)
			{
				sb.append("<br>");
				lineLength = 0;
			}
			else
			{
				// Each character is escaped alone so markup in the text shows literally in the
				// tooltip.
				sb.append(HtmlToolbox.escape(String.valueOf(ch)));
				lineLength++;
			}
		}
		return sb.append("</html>").toString();
	}
}
