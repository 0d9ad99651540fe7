/*
 * Holds the decay-type colour scale: one colour per decay type, plus colours for stable and
 * unknown nuclides. It provides defaults, a copy constructor, and load and store against the
 * global Settings store under a key prefix. DecayPathColorModeDecay maps its integer type codes
 * onto these getters, and each setter fires a property change after storing the new colour.
 */
package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Color;

import org.brametro.settings.Settings;

public class DecayPathColorScaleDecay extends AbstractSettings {
	/**
	 * Type codes in display order. 2, 1, 4, 3, 6, 7 and 5 are the codes DecayPathColorModeDecay
	 * maps to beta-plus, beta-minus, alpha, IT, SF, P and N; they are followed by 20 for stable
	 * and 10 for unknown.
	 */
	public static final int[] BRANCHING_TYPES = 
		{2, 1, 4, 
			3, 6, 7, 
			5, 20, 10};
	/**
	 * Lines up index by index with BRANCHING_TYPES and repeats the default field colours: orange
	 * for code 2, the light blue for code 1, and so on down to white for code 10.
	 */
	private Color[] colors = {
			Color.orange,
			new Color(115,115,255), 
			Color.yellow,
			new Color(0, 128, 0),
			Color.green,
			Color.red,
			Color.magenta,
			Color.black,
			Color.white
	};
	
	
	/**
	 * Current colour for each decay type; DecayPathColorModeDecay reads each one through its
	 * getter.
	 */
	private Color colorBetaPlus;
	private Color colorBetaMinus;
	private Color colorAlpha;
	private Color colorIT;
	private Color colorSF;
	private Color colorP;
	private Color colorN;
	private Color colorStable;
	private Color colorUnknown;
	
	{
		// Defaults, applied after the superclass constructor and before any constructor body. The
		// copy constructor then overwrites all nine.
		colorBetaPlus = Color.orange;
		colorBetaMinus = new Color(115,115,255);
		colorAlpha = Color.yellow;
		colorIT = new Color(0, 128, 0);
		colorSF = Color.green;
		colorP = Color.red;
		colorN = Color.magenta;
		colorStable = Color.black;
		colorUnknown = Color.white;
	}

	public DecayPathColorScaleDecay(AbstractSettings parentSettings) {
		super(parentSettings, "colorScaleDecay");
	}
	public DecayPathColorScaleDecay(AbstractSettings parentSettings, DecayPathColorScaleDecay toCopy) {
		super(parentSettings, toCopy);
		colorBetaPlus = toCopy.colorBetaPlus;
		colorBetaMinus = toCopy.colorBetaMinus;
		colorAlpha = toCopy.colorAlpha;
		colorIT = toCopy.colorIT;
		colorSF = toCopy.colorSF;
		colorP = toCopy.colorP;
		colorN = toCopy.colorN;
		colorStable = toCopy.colorStable;
		colorUnknown = toCopy.colorUnknown;
	}

	/**
	 * Each key is the prefix plus the field name, so "decay." gives "decay.colorBetaPlus". Fields
	 * are set directly, so loading fires no property change.
	 */
	public void initializeFromSettings(String prefix) {
		if(!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should ends with '.'");
		}
		colorBetaPlus = Settings.getColor(prefix+"colorBetaPlus");
		colorBetaMinus = Settings.getColor(prefix+"colorBetaMinus");
		colorAlpha = Settings.getColor(prefix+"colorAlpha");
		colorIT = Settings.getColor(prefix+"colorIT");
		colorSF = Settings.getColor(prefix+"colorSF");
		colorP = Settings.getColor(prefix+"colorP");
		colorN = Settings.getColor(prefix+"colorN");
		colorStable = Settings.getColor(prefix+"colorStable");
		colorUnknown = Settings.getColor(prefix+"colorUnknown");
	}

	/**
	 * Writes the same nine keys that initializeFromSettings reads, so a store followed by a load
	 * with one prefix restores every colour.
	 */
	public void storeSettings(String prefix) {
		if(!prefix.endsWith(".")) {
			throw new IllegalArgumentException("Prefix should end with '.'");
		}
		Settings.setColor(prefix+"colorBetaPlus", colorBetaPlus);
		Settings.setColor(prefix+"colorBetaMinus", colorBetaMinus);
		Settings.setColor(prefix+"colorAlpha", colorAlpha);
		Settings.setColor(prefix+"colorIT", colorIT);
		Settings.setColor(prefix+"colorSF", colorSF);
		Settings.setColor(prefix+"colorP", colorP);
		Settings.setColor(prefix+"colorN", colorN);
		Settings.setColor(prefix+"colorStable", colorStable);
		Settings.setColor(prefix+"colorUnknown", colorUnknown);
	}
	
	// ****************
	// *** GETTERS  ***
	// ****************
	public Color getColorBetaPlus() {
		return colorBetaPlus;
	}
	/**
	 * Each setter assigns first and fires second. A listener that reads the getter during the
	 * event therefore sees the new colour, provided the event is delivered straight away.
	 */
	public void setColorBetaPlus(Color colorBetaPlus) {
		this.colorBetaPlus = colorBetaPlus;
		firePropertyChange("colorBetaPlus", colorBetaPlus);
	}
	public Color getColorBetaMinus() {
		return colorBetaMinus;
	}
	public void setColorBetaMinus(Color colorBetaMinus) {
		this.colorBetaMinus = colorBetaMinus;
		firePropertyChange("colorBetaMinus", colorBetaMinus);
	}
	public Color getColorAlpha() {
		return colorAlpha;
	}
	public void setColorAlpha(Color colorAlpha) {
		this.colorAlpha = colorAlpha;
		firePropertyChange("colorAlpha", colorAlpha);
	}
	public Color getColorIT() {
		return colorIT;
	}
	public void setColorIT(Color colorIT) {
		this.colorIT = colorIT;
		firePropertyChange("colorIT", colorIT);
	}
	public Color getColorSF() {
		return colorSF;
	}
	public void setColorSF(Color colorSF) {
		this.colorSF = colorSF;
		firePropertyChange("colorSF", colorSF);
	}
	public Color getColorP() {
		return colorP;
	}
	public void setColorP(Color colorP) {
		this.colorP = colorP;
		firePropertyChange("colorP", colorP);
	}
	public Color getColorN() {
		return colorN;
	}
	public void setColorN(Color colorN) {
		this.colorN = colorN;
		firePropertyChange("colorN", colorN);
	}
	public Color getColorStable() {
		return colorStable;
	}
	public void setColorStable(Color colorStable) {
		this.colorStable = colorStable;
		firePropertyChange("colorStable", colorStable);
	}
	public Color getColorUnknown() {
		return colorUnknown;
	}
	public void setColorUnknown(Color colorUnknown) {
		this.colorUnknown = colorUnknown;
		firePropertyChange("colorUnknown", colorUnknown);
	}


}
