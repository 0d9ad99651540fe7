package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.math.bd.BigDecimal;
import janus.math.units.BigDecimalValue;
import janus.math.units.Prefix;
import janus.math.units.SIUnit;
import janus.math.units.Units;
import janus.math.units.Value;
import janus.math.units.ValueFormat;

import java.awt.Color;

import org.brametro.settings.Settings;

/**
 * DecayPathColorScaleHalfLifeContinuous.
 */
public class DecayPathColorScaleHalfLifeContinuous extends AbstractSettings {
	/** Minimum half-life number sequence. */
	private Value valueMin;
	/** Maximum half-life number sequence. */
	private Value valueMax;
	/** Below minimum color. */
	private Color colorBelowMin;
	/** Minimum color. */
	private Color colorMin;
	/** Maximum color. */
	private Color colorMax;
	/** Above maximum color. */
	private Color colorAboveMax;
	/** Stable color. */
	private Color colorStable;
	/** Unknown color. */
	private Color colorUnknown;

	/**
	 * Creates a new instance of DecayPathColorScaleHalfLifeContinuous.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 */
	public DecayPathColorScaleHalfLifeContinuous(
			AbstractSettings parentSettings) {
		// "colorScaleHalfLifeContinuous" is the name given to the parent. The stored keys come
		// only from the prefix passed to initializeFromSettings and storeSettings, never from this
		// name.
		super(parentSettings, "colorScaleHalfLifeContinuous");
		// The default range runs from 1 ms to 1 Gyr. These are the same ends as the first and last
		// DecayPathColorScaleHalfLifeDiscrete.BOUNDS entries (0.001 s and about 3.156E16 s).
		valueMin = new BigDecimalValue(BigDecimal.ONE, Prefix.MILLI
				.unit(SIUnit.SECOND));
		// The year unit is looked up in the Units registry by its symbol "yr", so this default
		// depends on that symbol being registered.
		valueMax = new BigDecimalValue(BigDecimal.ONE, Prefix.GIGA
				.unit(Units.getInstance().getFromSymbol("yr")));
		// This is the same orange-brown as the first discrete color, so below-range half-lives
		// look alike in both scales.
		colorBelowMin = new Color(200, 100, 0);
		colorMin = Color.red;
		// colorAboveMax below is blue darkened twice, one step past colorMax, so values beyond the
		// range stay distinguishable from the top of the scale.
		colorMax = Color.blue.darker();
		colorAboveMax = Color.blue.darker().darker();
		colorStable = Color.black;
		colorUnknown = Color.white;
	}

	/**
	 * Creates a new instance of DecayPathColorScaleHalfLifeContinuous.
	 * 
	 * @param parentSettings
	 *            Parent settings.
	 * @param toCopy
	 *            Settings to copy.
	 */
	public DecayPathColorScaleHalfLifeContinuous(
			AbstractSettings parentSettings,
			DecayPathColorScaleHalfLifeContinuous toCopy) {
		super(parentSettings, toCopy);
		// Only references are copied, so the Value and Color objects are shared with toCopy.
		// java.awt.Color is immutable.
		valueMin = toCopy.valueMin;
		valueMax = toCopy.valueMax;
		colorBelowMin = toCopy.colorBelowMin;
		colorMin = toCopy.colorMin;
		colorMax = toCopy.colorMax;
		colorAboveMax = toCopy.colorAboveMax;
		colorStable = toCopy.colorStable;
		colorUnknown = toCopy.colorUnknown;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String prefix) {
		// Keys are appended directly to the prefix, so it must already end with '.', e.g.
		// "colors.halfLifeContinuous." gives "colors.halfLifeContinuous.value.min".
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		// Bounds are stored as text, so the string written by storeSettings through Value.toString
		// must be one ValueFormat.parse can read back.
		valueMin = ValueFormat.parse(Settings.getString(prefix + "value.min"));
		valueMax = ValueFormat.parse(Settings.getString(prefix + "value.max"));
		colorBelowMin = Settings.getColor(prefix + "color.belowMin");
		colorMin = Settings.getColor(prefix + "color.min");
		colorMax = Settings.getColor(prefix + "color.max");
		colorAboveMax = Settings.getColor(prefix + "color.aboveMax");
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
		// The key names here must match those read in initializeFromSettings exactly, or stored
		// values are not found on the next load.
		Settings.setString(prefix + "value.min", valueMin.toString());
		Settings.setString(prefix + "value.max", valueMax.toString());
		Settings.setColor(prefix + "color.belowMin", colorBelowMin);
		Settings.setColor(prefix + "color.min", colorMin);
		Settings.setColor(prefix + "color.max", colorMax);
		Settings.setColor(prefix + "color.aboveMax", colorAboveMax);
		Settings.setColor(prefix + "color.stable", colorStable);
		Settings.setColor(prefix + "color.unknown", colorUnknown);
	}

	/**
	 * Gets the minimum half-life number sequence.
	 * 
	 * @return Minimum half-life number sequence.
	 */
	public Value getValueMin() {
		return valueMin;
	}

	/**
	 * Sets the minimum half-life number sequence.
	 * 
	 * @param min
	 *            Minimum half-life number sequence to set.
	 */
	public void setValueMin(Value min) {
		// The field is assigned before the event fires, so listeners calling getValueMin see the
		// new value. Nothing checks that it stays below valueMax.
		valueMin = min;
		firePropertyChange("valueMin", valueMin);
	}

	/**
	 * Gets the maximum half-life number sequence.
	 * 
	 * @return Maximum half-life number sequence.
	 */
	public Value getValueMax() {
		return valueMax;
	}

	/**
	 * Sets the maximum half-life number sequence.
	 * 
	 * @param max
	 *            Maximum half-life number sequence to set.
	 */
	public void setValueMax(Value max) {
		valueMax = max;
		firePropertyChange("valueMax", valueMax);
	}

	/**
	 * Gets the Color to be used for all half-lives below minimum.
	 * 
	 * @return the color below minimum.
	 */
	public Color getColorBelowMin() {
		return colorBelowMin;
	}

	/**
	 * Sets the Color to be used for all half-lives below minimum.
	 * 
	 * @param colorBelowMin
	 *            the color below minimum to set.
	 */
	public void setColorBelowMin(Color colorBelowMin) {
		this.colorBelowMin = colorBelowMin;
		firePropertyChange("colorBelowMin", colorBelowMin);
	}

	/**
	 * Gets the color for the minimum acceptable half-life.
	 * 
	 * @return Minimum half-life color.
	 */
	public Color getColorMin() {
		return colorMin;
	}

	/**
	 * Sets the color for the minimum acceptable half-life.
	 * 
	 * @param min
	 *            Minimum half-life color to set.
	 */
	public void setColorMin(Color min) {
		this.colorMin = min;
		firePropertyChange("colorMin", min);
	}

	/**
	 * Gets the color for the maximum acceptable half-life.
	 * 
	 * @return Maximum half-life color.
	 */
	public Color getColorMax() {
		return colorMax;
	}

	/**
	 * Sets the color for the maximum acceptable half-life.
	 * 
	 * @param max
	 *            Maximum half-life color to set.
	 */
	public void setColorMax(Color max) {
		this.colorMax = max;
		firePropertyChange("colorMax", max);
	}

	/**
	 * Gets the Color to be used for all half-lives above maximum.
	 * 
	 * @return The color above maximum
	 */
	public Color getColorAboveMax() {
		return colorAboveMax;
	}

	/**
	 * Sets the Color to be used for all half-lives above maximum
	 * 
	 * @param colorAboveMax
	 *            The color above maximum to set
	 */
	public void setColorAboveMax(Color colorAboveMax) {
		this.colorAboveMax = colorAboveMax;
		firePropertyChange("colorAboveMax", colorAboveMax);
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

}
