/*
 * Holds the options for drawing nuclide cells in the decay path view: cell shape, nuclide label
 * format, whether half-lives are shown, fonts for nuclide and half-life labels, and a color mode
 * id. It follows the same pattern as the arrow settings. There is a defaults constructor, a copy
 * constructor, and a pair of methods that read and write the global Settings store under a prefix
 * ending in '.'. Each setter reports its new value through firePropertyChange under the field's
 * name.
 */
package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Font;

import org.brametro.settings.Settings;

public class DecayPathCellsSettings extends AbstractSettings
{
	//-----------------------------------------------------------------------
	// BEGIN of values
	//-----------------------------------------------------------------------
	/**
	 * cell style
	 */
	public static final int CELL_STYLE_SQUARE = 1;
	/**
	 * Shape codes 1 to 3 are persisted as ints under the style key, so their numbers must stay
	 * fixed.
	 */
	public static final int CELL_STYLE_CIRCLE = 2;
	public static final int CELL_STYLE_OCTAGON = 3;
	/**
	 * There is no range check: a stored or set int is kept as given.
	 */
	private int style;
	/**
	 * nuclide label style
	 */
	public static final int LABEL_SYM_OVER_A = 1;
	public static final int LABEL_A_SYM = 2;
	public static final int LABEL_AZ_SYM = 3;
	/**
	 * Label codes 1 to 4 are persisted as ints under the label key.
	 */
	public static final int LABEL_AZ_SYM_N = 4;
	private int label;
	private boolean displayHalfLife;
	/**
	 * Font for nuclides labels
	 */
	private Font nuclideFont;
	/**
	 * Font for half life labels
	 */
	private Font halfLifeFont;

	/**
	 * identifies custom scheme for cells colors
	 */
	private String colorModeId ;

	//-----------------------------------------------------------------------
	// END of values
	//-----------------------------------------------------------------------

	public DecayPathCellsSettings(AbstractSettings parentSettings)
	{
		// "cells" is the group name handed to AbstractSettings.
		super(parentSettings, "cells");
		style = CELL_STYLE_CIRCLE;
		label = LABEL_SYM_OVER_A;
		displayHalfLife = false;
		nuclideFont = new Font(null);
		halfLifeFont = new Font(null);

		// This default color mode id differs from the arrows' default, "decay".
		colorModeId = "halflifeCont" ;
	}

	public DecayPathCellsSettings(AbstractSettings parentSettings, DecayPathCellsSettings toCopy)
	{
		super(parentSettings, toCopy);
		this.style = toCopy.style;
		this.label = toCopy.label;
		this.displayHalfLife = toCopy.displayHalfLife;
		// Fonts are rebuilt from name, style and size, which gives the copy its own Font objects.
		this.nuclideFont = new Font(toCopy.nuclideFont.getName(),
			toCopy.nuclideFont.getStyle(), toCopy.nuclideFont.getSize());
		this.halfLifeFont = new Font(toCopy.halfLifeFont.getName(),
			toCopy.halfLifeFont.getStyle(), toCopy.halfLifeFont.getSize());
		this.colorModeId = toCopy.colorModeId;
	}

	public void initializeFromSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		style = Settings.getInt(prefix+"style");
		label = Settings.getInt(prefix+"label");
		// displayHalfLife is stored under the key halflife.
		displayHalfLife = Settings.getBoolean(prefix+"halflife");
		nuclideFont = Settings.getFont(prefix+"nuclideFont");
		halfLifeFont = Settings.getFont(prefix+"halfLifeFont");
		// DecayPathArrowsSettings also uses the key colors, so the two groups stay apart only when
		// given different prefixes.
		colorModeId = Settings.getString(prefix+"colors");
	}

	public void storeSettings(String prefix)
	{
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should end with '.'");
		// Writes under the same keys that initializeFromSettings reads.
		Settings.setInt(prefix+"style", style);
		Settings.setInt(prefix+"label", label);
		Settings.setBoolean(prefix+"halflife", displayHalfLife);
		Settings.setFont(prefix+"nuclideFont", nuclideFont);
		Settings.setFont(prefix+"halfLifeFont", halfLifeFont);
		Settings.setString(prefix+"colors", colorModeId);
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
		firePropertyChange("style", style);
	}

	public int getLabel()
	{
		return label;
	}

	public void setLabel(int label)
	{
		this.label = label;
		firePropertyChange("label", label);
	}

	public boolean isDisplayHalfLife()
	{
		return displayHalfLife;
	}

	public void setDisplayHalfLife(boolean displayHalfLife)
	{
		this.displayHalfLife = displayHalfLife;
		firePropertyChange("displayHalfLife", displayHalfLife);
	}

	public Font getNuclideFont()
	{
		return nuclideFont;
	}

	public void setNuclideFont(Font nuclideFont)
	{
		this.nuclideFont = nuclideFont;
		firePropertyChange("nuclideFont", nuclideFont);
	}

	public Font getHalfLifeFont()
	{
		return halfLifeFont;
	}

	public void setHalfLifeFont(Font halfLifeFont)
	{
		this.halfLifeFont = halfLifeFont;
		firePropertyChange("halfLifeFont", halfLifeFont);
	}

	public String getColorModeId(){
		return colorModeId ;
	}
	public void setColorModeId(String colorModeId){
		this.colorModeId = colorModeId ;
		firePropertyChange("colorModeId", colorModeId);
	}

}
