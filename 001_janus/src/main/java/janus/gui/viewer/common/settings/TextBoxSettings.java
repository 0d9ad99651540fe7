/*
 * Extends a box node with text attributes, so one node carries both the box children and the text
 * values, and its parent hears "font" and "border.color" alike under this node's name. Loading and
 * storing first run the box part with the same prefix, then read or write the four text keys
 * beside the box's children.
 */
package janus.gui.viewer.common.settings;

import java.awt.Color;
import java.awt.Font;

import org.brametro.settings.Settings;

/**
 * A box holding text (a title, a legend, tics labels): the box, the font and color of the text,
 * its orientation, and whether it is shown.
 */
public class TextBoxSettings extends BoxSettings
{
	/** Text written left to right. */
	public static final int ORIENTATION_HORIZONTAL = 0;
	/** Text written bottom to top. */
	public static final int ORIENTATION_UP = 1;
	/** Text written top to bottom. */
	public static final int ORIENTATION_DOWN = 2;

	private Font font;
	private Color textColor;
	private int orientation;
	private boolean visible;

	public TextBoxSettings(AbstractSettings parentSettings, String propertiesPrefix)
	{
		super(parentSettings, propertiesPrefix);
		// Defaults: plain 12-point SansSerif in black, horizontal and shown.
		font = new Font("SansSerif", Font.PLAIN, 12);
		textColor = Color.black;
		orientation = ORIENTATION_HORIZONTAL;
		visible = true;
	}

	public TextBoxSettings(AbstractSettings parentSettings, TextBoxSettings toCopy)
	{
		super(parentSettings, toCopy);
		font = toCopy.font;
		textColor = toCopy.textColor;
		orientation = toCopy.orientation;
		visible = toCopy.visible;
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// The box part reads prefix + "border." and the like, so keys such as "title.font" and
		// "title.border.width" sit side by side.
		super.initializeFromSettings(prefix);
		font = Settings.getFont(prefix + "font");
		textColor = Settings.getColor(prefix + "textColor");
		// The integer is taken as stored; neither this method nor setOrientation checks that it is
		// one of the ORIENTATION_ constants.
		orientation = Settings.getInt(prefix + "orientation");
		visible = Settings.getBoolean(prefix + "visible");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		super.storeSettings(prefix);
		Settings.setFont(prefix + "font", font);
		Settings.setColor(prefix + "textColor", textColor);
		Settings.setInt(prefix + "orientation", orientation);
		Settings.setBoolean(prefix + "visible", visible);
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
		firePropertyChange("font", font);
	}

	public Color getTextColor()
	{
		return textColor;
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
		firePropertyChange("textColor", textColor);
	}

	/**
	 * One of the ORIENTATION_ constants.
	 */
	public int getOrientation()
	{
		return orientation;
	}

	public void setOrientation(int orientation)
	{
		this.orientation = orientation;
		firePropertyChange("orientation", orientation);
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
		firePropertyChange("visible", visible);
	}
}
