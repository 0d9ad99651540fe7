/*
 * Holds a map viewer's settings sheet: a name, a key, and the plotter scheme and strings bound to
 * it. The sheet is loaded and stored under "mapviewer.<key>." in Settings, with "name", "scheme."
 * and "strings." below that prefix. A new sheet gets a key made from its class name and hash code,
 * and a copy keeps the key of its source.
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.ViewerSettings;
import janus.gui.viewer.plot.settings.PlotterScheme;
import janus.gui.viewer.plot.settings.PlotterStrings;

import org.brametro.settings.Settings;

/**
 * A settings sheet of the map viewer: the look of its frame, axes and texts, as for a plotter
 * (its legend settings are not used).
 */
public class MapViewerSettings extends ViewerSettings {
	private final PlotterScheme scheme;
	private final PlotterStrings strings;

	/**
	 * Creates a new instance of MapViewerSettings, with a new and unique key.
	 */
	public MapViewerSettings() {
		super("settings");
		// Name and key are both the class name, "@" and the hash code in hex, which ties the new
		// sheet to this object.
		name = getClass().getName() + "@" + Integer.toHexString(hashCode());
		key = getClass().getName() + "@" + Integer.toHexString(hashCode());
		scheme = new PlotterScheme(this);
		strings = new PlotterStrings(this);
	}

	/**
	 * Creates a copy, with the same key as the settings copied.
	 */
	public MapViewerSettings(MapViewerSettings toCopy) {
		super("settings");
		// Sharing name and key makes the copy store itself over the same entry as the original.
		this.name = toCopy.name;
		this.key = toCopy.key;
		// Scheme and strings are rebuilt from the source's but bound to this sheet.
		this.scheme = new PlotterScheme(this, toCopy.scheme);
		this.strings = new PlotterStrings(this, toCopy.strings);
	}

	/**
	 * Loads the sheet stored under "mapviewer.&lt;settingsKey&gt;." and binds this object to that key.
	 */
	public void initializeFromSettings(String settingsKey) {
		// The key must be one dotted segment, because it is joined with dots to form the stored
		// keys; "a.b" would make a deeper path that cannot be told apart.
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		// Loading also moves this sheet to the given key.
		this.key = settingsKey;
		name = Settings.getString("mapviewer." + settingsKey + ".name");
		scheme.initializeFromSettings("mapviewer." + settingsKey + ".scheme.");
		strings.initializeFromSettings("mapviewer." + settingsKey + ".strings.");
	}

	public void storeSettings(String settingsKey) {
		// The same rule as for loading keeps stored keys readable by initializeFromSettings.
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		Settings.setString("mapviewer." + settingsKey + ".name", name);
		scheme.storeSettings("mapviewer." + settingsKey + ".scheme.");
		strings.storeSettings("mapviewer." + settingsKey + ".strings.");
	}

	public PlotterScheme getScheme() {
		return scheme;
	}

	public PlotterStrings getStrings() {
		return strings;
	}
}
