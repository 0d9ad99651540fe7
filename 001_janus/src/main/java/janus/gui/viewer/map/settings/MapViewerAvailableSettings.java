/*
 * Supplies the single manager of map viewer settings sheets. The base class uses the factory
 * methods here to create and copy MapViewerSettings, and uses the key methods to store the
 * available sheets and the last selection under the "mapviewer." prefix.
 */
package janus.gui.viewer.map.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

/**
 * Manager of the settings sheets available for the map viewers: a singleton that creates
 * {@link MapViewerSettings}.
 */
public class MapViewerAvailableSettings extends ViewerAvailableSettings {

	/** Single instance of this manager */
	private static MapViewerAvailableSettings instance;

	private MapViewerAvailableSettings() {
	}

	public static MapViewerAvailableSettings getInstance() {
		// The instance is created on the first call, and later calls return the same object.
		if (MapViewerAvailableSettings.instance == null)
			MapViewerAvailableSettings.instance = new MapViewerAvailableSettings();
		return MapViewerAvailableSettings.instance;
	}

	protected ViewerSettings newSettingsInstance() {
		return new MapViewerSettings();
	}

	protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
		// The copy constructor keeps the key, so the copy refers to the same stored sheet.
		return new MapViewerSettings((MapViewerSettings) toCopy);
	}

	protected String getSettingsKeyPrefix() {
		return "mapviewer.";
	}

	protected String getSettingsKeyViewerAvailableSettingsVector() {
		return "mapviewer.settings.availables";
	}

	protected String getSettingsKeyViewerSettingsLastSelected() {
		return "mapviewer.settings.last_selected";
	}

	/**
	 * @return the settings last selected by the user
	 */
	public MapViewerSettings getLastSelectedSettings() {
		// The cast holds because every sheet here is made by the factories above.
		return (MapViewerSettings) getLastSelectedSettingsGeneric();
	}
}
