/*
 * Builds the settings of a box from three child nodes, a border, a background and margins, each an
 * AbstractSettings with this box as parent, so their changes reach the box's listeners as
 * "border.stroke", "background.fill" or "margins.top". Loading and storing hand each child the
 * prefix extended by its segment, and the copy constructor rebuilds each child under the new box.
 */
package janus.gui.viewer.common.settings;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.StringTokenizer;

import org.brametro.settings.Settings;
import org.brametro.tools.fillchooser.Fill;

/**
 * A box drawn by a viewer (the page, the plot area, a legend...): its border, its background and
 * the margins around its content.
 */
public class BoxSettings extends AbstractSettings
{
	/**
	 * The line around a box.
	 */
	public static class BorderSettings extends AbstractSettings
	{
		private BasicStroke stroke;
		private Color color;

		public BorderSettings(AbstractSettings parentSettings, String propertiesPrefix)
		{
			super(parentSettings, propertiesPrefix);
			stroke = new BasicStroke(1);
			color = Color.black;
		}

		public BorderSettings(AbstractSettings parentSettings, BorderSettings toCopy)
		{
			super(parentSettings, toCopy);
			// BasicStroke and Color are immutable, so they are shared.
			stroke = toCopy.stroke;
			color = toCopy.color;
		}

		/**
		 * The stroke is stored as its width, cap, join and dash lengths ("4.0,2.0", empty for a
		 * solid line).
		 */
		public void initializeFromSettings(String prefix)
		{
			// Keys are built by plain concatenation, so the trailing '.' is required: "page."
			// gives "page.width", while "page" would give "pagewidth".
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			float width = (float) Settings.getDouble(prefix + "width");
			int cap = Settings.getInt(prefix + "cap");
			int join = Settings.getInt(prefix + "join");
			String dashStr = Settings.getString(prefix + "dash");
			float[] dash = null;
			if (dashStr != null && dashStr.trim().length() > 0)
			{
				// StringTokenizer skips empty fields, so "4,,2" yields two lengths; a token that
				// is not a number throws NumberFormatException.
				StringTokenizer st = new StringTokenizer(dashStr, ",");
				dash = new float[st.countTokens()];
				for (int i = 0; i < dash.length; i++)
					dash[i] = Float.parseFloat(st.nextToken().trim());
			}
			// Miter limit 10 and dash phase 0 are fixed here and never stored; BasicStroke throws
			// IllegalArgumentException for a negative width, an unknown cap or join, or dash
			// lengths that are negative or all zero.
			stroke = new BasicStroke(width, cap, join, 10.0f, dash, 0.0f);
			color = Settings.getColor(prefix + "color");
		}

		public void storeSettings(String prefix)
		{
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			Settings.setDouble(prefix + "width", stroke.getLineWidth());
			Settings.setInt(prefix + "cap", stroke.getEndCap());
			Settings.setInt(prefix + "join", stroke.getLineJoin());
			// Lengths are written with Float's text form and joined by ',', so {4, 2} becomes
			// "4.0,2.0", which initializeFromSettings parses back; a solid stroke has a null dash
			// array and writes the empty string.
			StringBuffer dashStr = new StringBuffer();
			float[] dash = stroke.getDashArray();
			for (int i = 0; dash != null && i < dash.length; i++)
			{
				if (i > 0)
					dashStr.append(',');
				dashStr.append(dash[i]);
			}
			Settings.setString(prefix + "dash", dashStr.toString());
			Settings.setColor(prefix + "color", color);
		}

		public BasicStroke getStroke()
		{
			return stroke;
		}

		public void setStroke(BasicStroke stroke)
		{
			this.stroke = stroke;
			// Fired after the field is set, so a listener that calls getStroke already sees the
			// new stroke.
			firePropertyChange("stroke", stroke);
		}

		public Color getColor()
		{
			return color;
		}

		public void setColor(Color color)
		{
			this.color = color;
			firePropertyChange("color", color);
		}
	}

	/**
	 * The inside of a box; a null fill leaves it transparent.
	 */
	public static class BackgroundSettings extends AbstractSettings
	{
		private Fill fill;

		public BackgroundSettings(AbstractSettings parentSettings, String propertiesPrefix)
		{
			super(parentSettings, propertiesPrefix);
			// Default is an opaque white fill.
			fill = new Fill(Color.white);
		}

		public BackgroundSettings(AbstractSettings parentSettings, BackgroundSettings toCopy)
		{
			super(parentSettings, toCopy);
			// The Fill object is shared with the copy, not duplicated.
			fill = toCopy.fill;
		}

		/**
		 * The fill is stored as its color, empty for no fill.
		 */
		public void initializeFromSettings(String prefix)
		{
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			Color color = Settings.getColor(prefix + "color");
			// Only the color is read and written, so a stored fill always comes back as new
			// Fill(color), whatever else the Fill held.
			fill = (color == null) ? null : new Fill(color);
		}

		public void storeSettings(String prefix)
		{
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			Settings.setColor(prefix + "color", (fill == null) ? null : fill.getColor());
		}

		public Fill getFill()
		{
			return fill;
		}

		public void setFill(Fill fill)
		{
			this.fill = fill;
			firePropertyChange("fill", fill);
		}
	}

	private final BorderSettings border;
	private final BackgroundSettings background;
	private final MarginsSettings margins;

	public BoxSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		super(parentSettings, propertiesPrefix);
		// Child names match the key segments used in initializeFromSettings and storeSettings, so
		// an event name such as "border.color" mirrors the end of the stored key.
		border = new BorderSettings(this, "border");
		background = new BackgroundSettings(this, "background");
		margins = new MarginsSettings(this, "margins");
	}

	public BoxSettings(AbstractSettings parentSettings, BoxSettings toCopy)
	{
		super(parentSettings, toCopy);
		// Each child is copied with the new box as its parent, so changes made on the copy reach
		// the copy's listeners and never the original's.
		border = new BorderSettings(this, toCopy.border);
		background = new BackgroundSettings(this, toCopy.background);
		margins = new MarginsSettings(this, toCopy.margins);
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// Children load in turn; if the border throws, background and margins keep their former
		// values.
		border.initializeFromSettings(prefix + "border.");
		background.initializeFromSettings(prefix + "background.");
		margins.initializeFromSettings(prefix + "margins.");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		border.storeSettings(prefix + "border.");
		background.storeSettings(prefix + "background.");
		margins.storeSettings(prefix + "margins.");
	}

	public BorderSettings getBorder()
	{
		return border;
	}

	public BackgroundSettings getBackground()
	{
		return background;
	}

	public MarginsSettings getMargins()
	{
		return margins;
	}
}
