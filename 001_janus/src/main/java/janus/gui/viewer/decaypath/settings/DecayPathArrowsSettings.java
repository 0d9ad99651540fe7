/*
 * Holds the arrow drawing options for the decay path view: end style, size and width multipliers,
 * a width policy with its own multiplier, gaps at both ends, a color mode id and a font. Values
 * come from the defaults constructor, from the copy constructor, or from initializeFromSettings,
 * which reads the global Settings store under a prefix. storeSettings writes the same keys back,
 * so the two key lists must stay paired. Most setters report the new value through
 * firePropertyChange under the field's name.
 */
package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Font;

import org.brametro.settings.Settings;

public class DecayPathArrowsSettings extends AbstractSettings
{
	//-----------------------------------------------------------------------
	// BEGIN of values
	//-----------------------------------------------------------------------
	/**
	 * Arrow style settings
	 */
	public static final int END_STYLE_2LINES = 1;
	/**
	 * The END_STYLE_* values are persisted as plain ints under arrowEndStyle, so renumbering them
	 * changes how stored settings read back.
	 */
	public static final int END_STYLE_TRIANGLE = 2;
	public static final int END_STYLE_SHARP = 3;

	/**
	 * There is no range check: initializeFromSettings and setArrowEndStyle accept any int.
	 */
	private int arrowEndStyle;
	//multiplier used for arrow size
	private double arrowSizeMultiplier;
	//multiplier used for width of arrow
	private double arrowWidthMultiplier;

	//arrows width policy
	//when multiple arrows are drawn for the link, all arrows have equal width
	public static final int WIDTH_FIXED = 1;
	//when multiple arrows are drawn for the link, each arrow width depends on the branching of that particular arrow
	public static final int WIDTH_BRANCHING = 2 ;
	//when multiple arrows are drawn for the link, each arrow width depends on the cumulated branching
	public static final int WIDTH_BRANCHING_CUMULATIVE = 3 ;
	// parameters for width policies
	private int widthMode ;
	/**
	 * This is separate from arrowWidthMultiplier and is stored under its own key, widthMult, next
	 * to arrowWidthMult.
	 */
	private double widthMultiplier;

	//gap between arrow and cell
	private double gapBegin;
	private double gapEnd;

	/**
	 * Persisted under the key colors, and defaults to "decay".
	 */
	private String colorModeId;

	//font for text showed near arrows
	private Font font;
	//-----------------------------------------------------------------------
	// END of values
	//-----------------------------------------------------------------------

	public DecayPathArrowsSettings(AbstractSettings parentSettings)
	{
		// The group name "arrows" is the same one DecayPathArrowsTextSettings passes.
		super(parentSettings, "arrows");
		arrowEndStyle = END_STYLE_TRIANGLE;
		arrowSizeMultiplier = 1.0;
		arrowWidthMultiplier = 1.0;
		widthMode = WIDTH_BRANCHING_CUMULATIVE ;
		widthMultiplier = 1.0 ;
		gapBegin = 0;
		gapEnd = 0;
		colorModeId = "decay";
		font = new Font(null);
	}

	public DecayPathArrowsSettings(AbstractSettings parentSettings, DecayPathArrowsSettings toCopy)
	{
		super(parentSettings, toCopy);
		this.arrowEndStyle = toCopy.arrowEndStyle;
		this.arrowSizeMultiplier = toCopy.arrowSizeMultiplier;
		this.arrowWidthMultiplier = toCopy.arrowWidthMultiplier;
		this.widthMode = toCopy.widthMode;
		this.widthMultiplier = toCopy.widthMultiplier;
		this.gapBegin = toCopy.gapBegin;
		this.gapEnd = toCopy.gapEnd;
		this.colorModeId = toCopy.colorModeId;
		// The font is rebuilt from name, style and size only, so the copy holds its own Font
		// object and no other font attributes are carried over.
		this.font = new Font(toCopy.font.getName(), toCopy.font.getStyle(), toCopy.font.getSize());
	}

	public void initializeFromSettings(String prefix)
	{
		// A prefix without a trailing dot is refused before any key is read; with the prefix "a."
		// the first key read is "a.arrowEndStyle".
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		arrowEndStyle = Settings.getInt(prefix+"arrowEndStyle");
		// Field names and keys differ: arrowSizeMultiplier uses arrowSizeMult,
		// arrowWidthMultiplier uses arrowWidthMult and widthMultiplier uses widthMult.
		arrowSizeMultiplier = Settings.getDouble(prefix+"arrowSizeMult");
		arrowWidthMultiplier = Settings.getDouble(prefix+"arrowWidthMult");
		widthMode = Settings.getInt(prefix+"widthMode");
		widthMultiplier = Settings.getDouble(prefix+"widthMult");
		gapBegin = Settings.getDouble(prefix+"gapBegin");
		gapEnd = Settings.getDouble(prefix+"gapEnd");
		colorModeId = Settings.getString(prefix+"colors");
		font = Settings.getFont(prefix+"font");
	}

	/**
	 * Writes each field under the same key that initializeFromSettings reads for it, with the same
	 * trailing-dot check on the prefix.
	 */
	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should end with '.'");
		Settings.setInt(prefix+"arrowEndStyle", arrowEndStyle);
		Settings.setDouble(prefix+"arrowSizeMult", arrowSizeMultiplier);
		Settings.setDouble(prefix+"arrowWidthMult", arrowWidthMultiplier);
		Settings.setInt(prefix+"widthMode", widthMode) ;
		Settings.setDouble(prefix+"widthMult", widthMultiplier);
		Settings.setDouble(prefix+"gapBegin", gapBegin);
		Settings.setDouble(prefix+"gapEnd", gapEnd);
		Settings.setString(prefix+"colors", colorModeId);
		Settings.setFont(prefix+"font", font);
	}

	/**
	 * END style property getter
	 * @return one of END_STYLE_TRIANGLE, END_STYLE_2LINES or END_STYLE_SHARP
	 */
	public int getArrowEndStyle()
	{
		return arrowEndStyle;
	}

	public void setArrowEndStyle(int arrowEndStyle)
	{
		this.arrowEndStyle = arrowEndStyle;
		firePropertyChange("arrowEndStyle", arrowEndStyle);
	}

	public double getArrowSizeMultiplier()
	{
		return arrowSizeMultiplier;
	}

	public void setArrowSizeMultiplier(double arrowSizeMultiplier)
	{
		this.arrowSizeMultiplier = arrowSizeMultiplier;
		firePropertyChange("arrowSizeMultiplier", arrowSizeMultiplier);
	}

	public double getArrowWidthMultiplier()
	{
		return arrowWidthMultiplier;
	}

	/**
	 * The event is named arrowWidthMultiplier, not after this method.
	 */
	public void setArrowWidth(double arrowWidthMultiplier)
	{
		this.arrowWidthMultiplier = arrowWidthMultiplier;
		firePropertyChange("arrowWidthMultiplier", arrowWidthMultiplier);
	}

	/**
	 * Arrows width mode
	 */
	public int getWidthMode(){
		return widthMode ;
	}
	/**
	 * Expects one of the WIDTH_* policies, and the default is WIDTH_BRANCHING_CUMULATIVE; no range
	 * check is made.
	 */
	public void setWidthMode(int widthMode){
		this.widthMode = widthMode ;
		firePropertyChange("widthMode", widthMode);
	}
	/**
	 * Arrows width multiplier
	 */
	public double getWidthMultiplier(){
		return widthMultiplier ;
	}
	/**
	 * Sets widthMultiplier, not arrowWidthMultiplier, and the event is named widthMultiplier.
	 */
	public void setWidth(double widthMultiplier){
		this.widthMultiplier = widthMultiplier ;
		firePropertyChange("widthMultiplier", widthMultiplier);
	}

	public double getGapBegin()
	{
		return gapBegin;
	}

	public void setGapBegin(double gapBegin)
	{
		this.gapBegin = gapBegin;
		firePropertyChange("gapBegin", gapBegin);
	}

	public double getGapEnd()
	{
		return gapEnd;
	}

	public void setGapEnd(double gapEnd)
	{
		this.gapEnd = gapEnd;
		firePropertyChange("gapEnd", gapEnd);
	}

	public String getColorModeId()
	{
		return colorModeId;
	}

	public void setColorModeId(String colorModeId)
	{
		this.colorModeId = colorModeId;
		firePropertyChange("colorModeId", colorModeId);
	}

	public Font getFont()
	{
		return font;
	}

	public void setFont(Font font)
	{
		this.font = font;
	}
}
