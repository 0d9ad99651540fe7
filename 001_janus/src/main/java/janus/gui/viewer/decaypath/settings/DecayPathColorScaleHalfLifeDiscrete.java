package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Color;

import org.brametro.settings.Settings;

/**
 * Scheme colors.
 */
public class DecayPathColorScaleHalfLifeDiscrete extends AbstractSettings {

	/** Half-life range bounds, in seconds. */
	public static final double[] BOUNDS = { 0.001, 1.0, 120.0, 3600.0,
			86400.0, 3.15569259747E07, 3.15569259747E16 };

	/** Discrete colors. */
	private Color[] colors;
	/** Stable color. */
	private Color colorStable = Color.black;
	/** Unknown color. */
	private Color colorUnknown = Color.white;

	/**
	 * Creates a new instance of DecayPathColorScaleHalfLifeDiscrete.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 */
	public DecayPathColorScaleHalfLifeDiscrete(AbstractSettings parentSettings) {
		super(parentSettings, "colorScaleHalfLifeDiscrete");
		// Seven colors, one per BOUNDS entry, which in seconds read 1 ms, 1 s, 2 min, 1 h, 1 day,
		// about one year (3.156E7 s) and about 1E9 years. getColorRange0 to 6 and setColorRange0
		// to 6 index this array directly, so it must hold at least seven entries.
		colors = new Color[] { new Color(200, 100, 0), Color.red, Color.orange,
				Color.yellow, Color.green, Color.blue, Color.magenta };
		colorStable = Color.black;
		colorUnknown = Color.white;

	}

	/**
	 * Creates a new instance of DecayPathColorScaleHalfLifeDiscrete.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 * @param toCopy
	 *            Settings to copy.
	 */
	public DecayPathColorScaleHalfLifeDiscrete(AbstractSettings parentSettings,
			DecayPathColorScaleHalfLifeDiscrete toCopy) {
		super(parentSettings, toCopy);
		// The array is duplicated rather than shared, so setColorRangeN on the copy leaves toCopy
		// unchanged.
		colors = new Color[toCopy.colors.length];
		System.arraycopy(toCopy.colors, 0, colors, 0, toCopy.colors.length);
		colorStable = toCopy.colorStable;
		colorUnknown = toCopy.colorUnknown;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// The number of keys read, "color.0" onward, follows the current array length, not how
		// many were stored.
		for (int i = 0; i < colors.length; i++)
			colors[i] = Settings.getColor(prefix + "color." + i);
		colorStable = Settings.getColor(prefix + "color.stable");
		colorUnknown = Settings.getColor(prefix + "color.unknown");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should end with '.'");
		for (int i = 0; i < colors.length; i++)
			Settings.setColor(prefix + "color." + i, colors[i]);
		Settings.setColor(prefix + "color.stable", colorStable);
		Settings.setColor(prefix + "color.unknown", colorUnknown);
	}

	/**
	 * Gets the discrete colors.
	 * 
	 * @return Discrete colors.
	 */
	public Color[] getColors() {
		// This returns the live array, so writing into it changes these settings without firing an
		// event.
		return colors;
	}

	/**
	 * Sets the discrete colors.
	 * 
	 * @param colors
	 *            Discrete colors to set.
	 */
	public void setColors(Color[] colors) {
		// The array is kept without copying, so later setColorRangeN calls also write into the
		// caller's array.
		this.colors = colors;
		firePropertyChange("colors", colors);
	}

	/**
	 * Gets the Color for stable nuclides.
	 * 
	 * @return the color for stable nuclides.
	 */
	public Color getColorStable() {
		return colorStable;
	}

	/**
	 * Sets the Color for stable nuclides.
	 * 
	 * @param colorStable
	 *            the color for stable nuclides to set.
	 */
	public void setColorStable(Color colorStable) {
		this.colorStable = colorStable;
		firePropertyChange("colorStable", colorStable);
	}

	/**
	 * Gets the Color for the nuclides without values.
	 * 
	 * @return the color for nuclides without values.
	 */
	public Color getColorUnknown() {
		return colorUnknown;
	}

	/**
	 * Sets the Color for the nuclides without values.
	 * 
	 * @param colorUnknown
	 *            the color for nuclides without values to set.
	 */
	public void setColorUnknown(Color colorUnknown) {
		this.colorUnknown = colorUnknown;
		firePropertyChange("colorUnknown", colorUnknown);
	}

	public Color getColorRange0() {
		return colors[0];
	}

	public Color getColorRange1() {
		return colors[1];
	}

	public Color getColorRange2() {
		return colors[2];
	}

	public Color getColorRange3() {
		return colors[3];
	}

	public Color getColorRange4() {
		return colors[4];
	}

	public Color getColorRange5() {
		return colors[5];
	}

	public Color getColorRange6() {
		return colors[6];
	}

	public void setColorRange0(Color c) {
		// The array object stays the same, so the event carries the same reference as before the
		// change.
		colors[0] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange1(Color c) {
		colors[1] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange2(Color c) {
		colors[2] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange3(Color c) {
		colors[3] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange4(Color c) {
		colors[4] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange5(Color c) {
		colors[5] = c;
		firePropertyChange("colors", colors);
	}

	public void setColorRange6(Color c) {
		colors[6] = c;
		firePropertyChange("colors", colors);
	}
}
