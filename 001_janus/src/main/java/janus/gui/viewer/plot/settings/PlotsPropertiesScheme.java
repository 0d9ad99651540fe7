/*
 * Holds the ordered list of colours given to new plots, as a settings node named "plots". A new
 * scheme starts with ten built-in colours, and a copy gets its own array. initializeFromSettings
 * and storeSettings read and write the list as one string vector under the key prefix + "colors".
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.AbstractSettings;

import java.awt.Color;
import java.util.Vector;

import org.brametro.settings.Settings;
import org.brametro.tools.ColorToolbox;

/**
 * Colours given in turn to the plots added to a plotter.
 */
public class PlotsPropertiesScheme extends AbstractSettings {

	private Color[] colors;

	public PlotsPropertiesScheme(AbstractSettings parentSettings) {
		super(parentSettings, "plots");
		// These defaults stay in use until initializeFromSettings replaces the array.
		colors = new Color[] {
				Color.red, Color.blue, new Color(0, 160, 0), Color.magenta, new Color(255, 128, 0),
				Color.cyan.darker(), Color.black, new Color(128, 0, 128), new Color(128, 128, 0), Color.gray };
	}

	public PlotsPropertiesScheme(AbstractSettings parentSettings, PlotsPropertiesScheme toCopy) {
		super(parentSettings, toCopy);
		// Cloning the array lets either scheme replace its colours without touching the other. The
		// Color objects themselves, which are immutable, are shared.
		colors = (Color[]) toCopy.colors.clone();
	}

	/**
	 * Colours are stored as one vector of "#rrggbb" codes.
	 */
	public void initializeFromSettings(String prefix) {
		// The prefix must end with '.', so "plotter.plots." leads to the key
		// "plotter.plots.colors".
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Vector codes = Settings.getStringVector(prefix + "colors");
		Color[] newColors = new Color[codes.size()];
		for (int i = 0; i < newColors.length; i++) {
			// Color.decode throws NumberFormatException on a malformed code. colors is assigned
			// only after the loop, so a failed read keeps the old colours. An empty vector gives
			// no colours.
			newColors[i] = Color.decode((String) codes.get(i));
		}
		colors = newColors;
	}

	public void storeSettings(String prefix) {
		if (!prefix.endsWith("."))
			throw new IllegalArgumentException("Prefix should ends with '.'");
		Vector codes = new Vector();
		for (int i = 0; i < colors.length; i++) {
			// Codes are stored in array order, so reading them back restores the same order.
			codes.add(ColorToolbox.code(colors[i]));
		}
		Settings.setStringVector(prefix + "colors", codes);
	}

	/**
	 * The colours, in the order they are given to new plots.
	 */
	public Color[] getColors() {
		// The field itself is returned, so changes to the returned array change this scheme.
		return colors;
	}
}
