/*
 * Holds the editable branching colour scale: two threshold values and three colours. It provides
 * defaults, a copy constructor, and load and store against the global Settings store under a
 * caller-supplied key prefix. The colour modes read it as follows: at or below valueMin gives
 * colorMin, up to valueMid is a log ramp to colorMid, then a linear ramp runs to colorMax at 1.0.
 * Each setter stores the value and then fires a property change named after the field.
 */
package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Color;

import org.brametro.settings.Settings;

public class DecayPathColorScaleBranching extends AbstractSettings {
	
	/**
	 * The log ramp takes the logarithm of both thresholds, so both must be positive to give finite
	 * positions. valueMin should lie below valueMid, and valueMid below 1.0.
	 */
	private double valueMin;
	private double valueMid;
	private Color colorMin;
	private Color colorMid;
	private Color colorMax;

	// *** Default settings ***
	{
		// Defaults span three decades, 1e-5 to 1e-2, shading from near-white to pale blue on the
		// log part, then from pale blue to pure blue on the linear part.
		valueMin = 1e-5;
		valueMid = 1e-2;
		colorMin = new Color(243,243,255);
		colorMid = new Color(223,223,255);
		colorMax = Color.blue;
	}
	
	public DecayPathColorScaleBranching(AbstractSettings parentSettings) {
		super(parentSettings, "colorScaleBranching");
	}
	
	/**
	 * Copies field by field. The Color references are shared, but java.awt.Color has no setters,
	 * so neither copy can alter the other's colours.
	 */
	public DecayPathColorScaleBranching(AbstractSettings parentSettings, DecayPathColorScaleBranching toCopy) {
		super(parentSettings, toCopy);
		valueMin = toCopy.valueMin;
		valueMid = toCopy.valueMid;
		colorMin = toCopy.colorMin;
		colorMid = toCopy.colorMid;
		colorMax = toCopy.colorMax;
	}
	

	/**
	 * With the prefix "scheme.branching." the keys read are "scheme.branching.value.min" and so
	 * on; the trailing-dot check keeps key parts from running together. Fields are assigned
	 * directly, so loading fires no property change.
	 */
	public void initializeFromSettings(String prefix) {
		if(!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		valueMin = Settings.getDouble(prefix + "value.min");
		valueMid = Settings.getDouble(prefix + "value.mid");
		colorMin = Settings.getColor(prefix + "color.min");
		colorMid = Settings.getColor(prefix + "color.mid");
		colorMax = Settings.getColor(prefix + "color.max");
	}

	/**
	 * Writes the same five keys that initializeFromSettings reads, so storing and then loading
	 * with one prefix restores the scale.
	 */
	public void storeSettings(String prefix) {
		if(!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should end with '.'");
		}
		Settings.setDouble(prefix + "value.min", valueMin);
		Settings.setDouble(prefix + "value.mid", valueMid);
		Settings.setColor(prefix + "color.min", colorMin);
		Settings.setColor(prefix + "color.mid", colorMid);
		Settings.setColor(prefix + "color.max", colorMax);
	}


	public double getValueMin() {
		return valueMin;
	}
	/**
	 * The parameter shadows the field, so the event carries the value just assigned.
	 */
	public void setValueMin(double valueMin) {
		this.valueMin = valueMin;
		firePropertyChange("valueMin", valueMin);
	}
	public double getValueMid() {
		return valueMid;
	}
	public void setValueMid(double valueMid) {
		this.valueMid = valueMid;
		firePropertyChange("valueMid", valueMid);
	}
	public Color getColorMin() {
		return colorMin;
	}
	public void setColorMin(Color colorMin) {
		this.colorMin = colorMin;
		firePropertyChange("colorMin", colorMin);
	}
	public Color getColorMid() {
		return colorMid;
	}
	public void setColorMid(Color colorMid) {
		this.colorMid = colorMid;
		firePropertyChange("colorMid", colorMid);
	}
	public Color getColorMax() {
		return colorMax;
	}
	public void setColorMax(Color colorMax) {
		this.colorMax = colorMax;
		firePropertyChange("colorMax", colorMax);
	}
	
	

}
