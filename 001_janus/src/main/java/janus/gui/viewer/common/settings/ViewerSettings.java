/*
 * Top node of a sheet: it has no parent, so a change fired anywhere below stops at this node's
 * listeners, and its name and key are fields that subclasses set.
 */
package janus.gui.viewer.common.settings;

/**
 * Root of the settings sheet of a viewer. A sheet has a name shown to the user and a key under
 * which it is stored in the application settings (the key contains no '.').
 */
public abstract class ViewerSettings extends AbstractSettings
{
	/** Name shown to the user. */
	protected String name;
	/** Key under which the sheet is stored. */
	protected String key;

	public ViewerSettings(String propertiesPrefix)
	{
		// This node's name is never put in front of a property name, since only a child's name is
		// added when a change climbs to its parent.
		super(null, propertiesPrefix);
	}

	/**
	 * Loads the sheet stored under the key, and takes that key.
	 */
	public abstract void initializeFromSettings(String settingsKey);

	/**
	 * Stores the sheet under the key.
	 */
	public abstract void storeSettings(String settingsKey);

	public String getName()
	{
		return name;
	}

	public String getKey()
	{
		return key;
	}

	/**
	 * The name, as shown in the lists of sheets.
	 */
	public String toString()
	{
		return name;
	}
}
