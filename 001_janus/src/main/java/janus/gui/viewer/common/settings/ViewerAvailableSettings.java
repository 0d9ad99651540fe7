/*
 * Keeps one lazily built list of sheets per instance: the first lookup reads the stored vector of
 * keys, makes a default sheet per key and loads it from that key. Subclasses supply the sheet
 * factory and the three settings keys, and the protected lookups search that one list by last
 * selected key or by name.
 */
package janus.gui.viewer.common.settings;

import java.util.Iterator;
import java.util.Vector;

import org.brametro.settings.Settings;

/**
 * The settings sheets available to one kind of viewer. The keys of the sheets are stored as a
 * vector in the application settings, and the key of the sheet the user selected last under
 * another key. The sheets are loaded on first use and shared: every viewer given a sheet hears
 * its changes.
 */
public abstract class ViewerAvailableSettings
{
	/** The loaded sheets (ViewerSettings), null until first use. */
	private Vector availableSettings = null;

	/** A new sheet with the default values. */
	protected abstract ViewerSettings newSettingsInstance();

	/** A new sheet holding the values of toCopy, and its key. */
	protected abstract ViewerSettings newSettingsInstance(ViewerSettings toCopy);

	/** Prefix of every settings key of this kind of viewer, e.g. "plotter.". */
	protected abstract String getSettingsKeyPrefix();

	/** Key of the vector of the sheets keys. */
	protected abstract String getSettingsKeyViewerAvailableSettingsVector();

	/** Key of the key of the last selected sheet. */
	protected abstract String getSettingsKeyViewerSettingsLastSelected();

	/**
	 * Loads the stored sheets. With none stored, one sheet with the default values is made.
	 */
	private synchronized Vector getAvailableSettings()
	{
		if (availableSettings == null)
		{
			// Filled while the method holds the lock, so a second caller waits and then receives
			// the same vector.
			availableSettings = new Vector();
			Vector keys = Settings.getStringVector(getSettingsKeyViewerAvailableSettingsVector());
			for (Iterator it = keys.iterator(); it.hasNext();)
			{
				ViewerSettings settings = newSettingsInstance();
				settings.initializeFromSettings((String) it.next());
				availableSettings.add(settings);
			}
			// After this at least one sheet is always present, which lets
			// getLastSelectedSettingsGeneric take element 0 without a check.
			if (availableSettings.isEmpty())
				availableSettings.add(newSettingsInstance());
		}
		return availableSettings;
	}

	/**
	 * @return the sheet whose key was selected last, or the first sheet when that key is not
	 *         found
	 */
	protected ViewerSettings getLastSelectedSettingsGeneric()
	{
		Vector sheets = getAvailableSettings();
		String lastSelectedKey = Settings.getString(getSettingsKeyViewerSettingsLastSelected());
		for (Iterator it = sheets.iterator(); it.hasNext();)
		{
			ViewerSettings settings = (ViewerSettings) it.next();
			// A sheet with a null key never matches; when nothing matches, including when no key
			// was stored, the first sheet is returned.
			if (settings.getKey() != null && settings.getKey().equals(lastSelectedKey))
				return settings;
		}
		return (ViewerSettings) sheets.get(0);
	}

	/**
	 * @return the sheet of this name, or null
	 */
	protected ViewerSettings getSettingsByNameGeneric(String name)
	{
		for (Iterator it = getAvailableSettings().iterator(); it.hasNext();)
		{
			ViewerSettings settings = (ViewerSettings) it.next();
			// The first sheet with an equal name wins when several share it.
			if (settings.getName() != null && settings.getName().equals(name))
				return settings;
		}
		return null;
	}
}
