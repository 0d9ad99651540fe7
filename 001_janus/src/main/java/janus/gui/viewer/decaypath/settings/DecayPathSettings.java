package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.ViewerSettings;

import org.brametro.settings.Settings;

/**
 * DecayPathSettings.
 */
public class DecayPathSettings extends ViewerSettings {
	/** Scheme. */
	private final DecayPathScheme scheme;
	/** Strings. */
	private final DecayPathStrings strings;
	/** Threshold. */
	private double threshold;

	/**
	 * Creates a new instance of DecayPathSettings, with an new and unique key.
	 */
	@SuppressWarnings("LeakingThisInConstructor")
	public DecayPathSettings() {
		super("settings");
		// name and key take the form class name, '@', hex hash code, e.g.
		// "janus.gui.viewer.decaypath.settings.DecayPathSettings@1b6d3586".
		name = getClass().getName() + "@" + Integer.toHexString(hashCode());
		key = getClass().getName() + "@" + Integer.toHexString(hashCode());
		scheme = new DecayPathScheme(this);
		strings = new DecayPathStrings(this);
		threshold = 0;
	}

	/**
	 * Creates a new instance of DecayPathSettings, with the same key than might
	 * have a parents settings.
	 * 
	 * @param toCopy
	 *            The settings to copy.
	 */
	public DecayPathSettings(DecayPathSettings toCopy) {
		super("settings");
		this.name = toCopy.name;
		// The key is kept, so storing the copy writes over the entries of the settings it came
		// from.
		this.key = toCopy.key;
		this.scheme = new DecayPathScheme(this, toCopy.scheme);
		this.strings = new DecayPathStrings(this, toCopy.strings);
		this.threshold = toCopy.threshold;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initializeFromSettings(String settingsKey) {
		// The key becomes one segment between "decaypathviewer." and ".scheme.". A '.' would split
		// it into extra segments, and an empty key would give "decaypathviewer..scheme.".
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		// Unlike storeSettings, loading rebinds this object to the given key.
		this.key = settingsKey;
		name = Settings.getString("decaypathviewer." + settingsKey + ".name");
		scheme.initializeFromSettings("decaypathviewer." + settingsKey + ".scheme."); // NOI18N
		strings.initializeFromSettings("decaypathviewer." + settingsKey + ".strings."); // NOI18N
		threshold = Settings.getDouble("decaypathviewer." + settingsKey + ".threshold");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void storeSettings(String settingsKey) {
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		Settings.setString("decaypathviewer." + settingsKey + ".name", name);
		scheme.storeSettings("decaypathviewer." + settingsKey + ".scheme."); // NOI18N
		strings.storeSettings("decaypathviewer." + settingsKey + ".strings."); // NOI18N
		Settings.setDouble("decaypathviewer." + settingsKey + ".threshold", threshold);
	}

	/**
	 * Gets the scheme.
	 * 
	 * @return Schemes.
	 */
	public DecayPathScheme getScheme() {
		return scheme;
	}

	/**
	 * Gets the strings.
	 * 
	 * @return Strings.
	 */
	public DecayPathStrings getStrings() {
		return strings;
	}

	/**
	 * @return the threshold
	 */
	public double getThreshold() {
		return threshold;
	}

	/**
	 * @param threshold
	 *            the threshold to set
	 */
	public void setThreshold(double threshold) {
		this.threshold = threshold;
		firePropertyChange("threshold", threshold);
	}

}
