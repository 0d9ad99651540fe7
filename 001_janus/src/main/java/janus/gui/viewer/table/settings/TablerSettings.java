/*
 * Holds the settings of one tabler under a key and reads or writes them in the global Settings.
 * The Strings part writes its title under the prefix it is given, one level below the tabler's own
 * level.
 */
package janus.gui.viewer.table.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

import org.brametro.settings.Settings;

/**
 * Settings of the tablers, stored under "tabler.&lt;key&gt;.": the title shown above the table.
 */
public class TablerSettings extends ViewerSettings
{
	/**
	 * The texts of a tabler.
	 */
	public static class Strings extends AbstractSettings
	{
		private final TextSettings title;

		public Strings(AbstractSettings parentSettings)
		{
			super(parentSettings, "strings");
			title = new TextSettings(this, "title");
			title.setAutomatic(true);
			// These defaults may be replaced by the title's initializeFromSettings.
			title.setAutomaticTemplate("${dataset} ${material}");
		}

		public void initializeFromSettings(String prefix)
		{
			// The prefix must end with a dot because the title's own level is appended to it.
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			title.initializeFromSettings(prefix + "title.");
		}

		public void storeSettings(String prefix)
		{
			if (!prefix.endsWith("."))
				throw new IllegalArgumentException("Prefix should ends with '.'");
			title.storeSettings(prefix + "title.");
		}

		public TextSettings getTitle()
		{
			return title;
		}
	}

	private final Strings strings;

	public TablerSettings()
	{
		super("settings");
		// Until initializeFromSettings gives a key, both name and key are the class name followed
		// by this object's hash in hex.
		name = getClass().getName() + "@" + Integer.toHexString(hashCode());
		key = name;
		strings = new Strings(this);
	}

	public void initializeFromSettings(String settingsKey)
	{
		// The key becomes one level of a dotted path, so it must hold no dot. Key t1 gives
		// tabler.t1.name for the name and the prefix tabler.t1.strings.title. for the title.
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		this.key = settingsKey;
		name = Settings.getString("tabler." + settingsKey + ".name");
		strings.initializeFromSettings("tabler." + settingsKey + ".strings.");
	}

	public void storeSettings(String settingsKey)
	{
		if (settingsKey == null || settingsKey.length() <= 0 || settingsKey.indexOf('.') >= 0)
			throw new IllegalArgumentException("settingsKey should not be null or empty or containing '.'");
		Settings.setString("tabler." + settingsKey + ".name", name);
		strings.storeSettings("tabler." + settingsKey + ".strings.");
	}

	public Strings getStrings()
	{
		return strings;
	}
}
