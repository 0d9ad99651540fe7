/*
 * Ties the scheme, the strings and the properties for new plots of one plotter settings sheet to a
 * key in the Settings store. Every entry of the sheet lives under "plotter.<key>.": the name
 * directly, and the three parts under ".scheme.", ".strings." and ".plots.", where each part adds
 * its own segments. Loading binds the sheet to the key it reads; storing writes under whatever key
 * it is given.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.ViewerSettings;

import org.brametro.settings.Settings;

/**
 * A settings sheet of the plotter: the look of the plot (scheme), its texts (strings) and the
 * properties given to new plots.
 */
public class PlotterSettings extends ViewerSettings {
	/** Scheme. */
	private final PlotterScheme scheme;
	/** Strings. */
	private final PlotterStrings strings;
	/** Properties given to new plots. */
	private final PlotsPropertiesScheme plotsPropertiesScheme;

	/**
	 * Creates a new instance of PlotterSettings, with a new and unique key.
	 */
	public PlotterSettings() {
		super("settings");
		// The name and the key are both the class name, "@" and hashCode in hexadecimal.
		name = getClass().getName() + "@" + Integer.toHexString(hashCode());
		key = getClass().getName() + "@" + Integer.toHexString(hashCode());
		scheme = new PlotterScheme(this);
		strings = new PlotterStrings(this);
		plotsPropertiesScheme = new PlotsPropertiesScheme(this);
	}

	/**
	 * Creates a new instance of PlotterSettings, with the same key as the settings copied: storing
	 * the copy writes over the entries of the original.
	 *
	 * @param toCopy
	 *            The settings to copy.
	 */
	public PlotterSettings(PlotterSettings toCopy) {
		super("settings");
		this.name = toCopy.name;
		this.key = toCopy.key;
		this.scheme = new PlotterScheme(this, toCopy.scheme);
		this.strings = new PlotterStrings(this, toCopy.strings);
		this.plotsPropertiesScheme = new PlotsPropertiesScheme(this, toCopy.plotsPropertiesScheme);
	}

	/**
	 * Loads the sheet stored under "plotter.&lt;settingsKey&gt;." and binds this object to that key.
	 */
	public void initializeFromSettings(String settingsKey) {
		// The key must be one non-empty segment without dots, since it sits between "plotter." and
		// the part prefixes; a key such as "a.b" would shift every later segment of the paths.
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		// The key is taken before anything is read, so it is already set even if a later read
		// throws.
		this.key = settingsKey;
		name = Settings.getString("plotter." + settingsKey + ".name");
		scheme.initializeFromSettings("plotter." + settingsKey + ".scheme.");
		strings.initializeFromSettings("plotter." + settingsKey + ".strings.");
		plotsPropertiesScheme.initializeFromSettings("plotter." + settingsKey + ".plots.");
	}

	/**
	 * Writes under the given key, which may differ from the key field and does not change it; with
	 * key "k" the name goes to "plotter.k.name" and the scheme under "plotter.k.scheme.".
	 */
	public void storeSettings(String settingsKey) {
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		Settings.setString("plotter." + settingsKey + ".name", name);
		scheme.storeSettings("plotter." + settingsKey + ".scheme.");
		strings.storeSettings("plotter." + settingsKey + ".strings.");
		plotsPropertiesScheme.storeSettings("plotter." + settingsKey + ".plots.");
	}

	public PlotterScheme getScheme() {
		return scheme;
	}

	public PlotterStrings getStrings() {
		return strings;
	}

	public PlotsPropertiesScheme getPlotsPropertiesScheme() {
		return plotsPropertiesScheme;
	}
}
