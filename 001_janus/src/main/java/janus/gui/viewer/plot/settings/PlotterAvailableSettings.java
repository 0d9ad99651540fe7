/*
 * Supplies the plotter version of ViewerAvailableSettings as a single shared instance. It provides
 * the factories that create and copy PlotterSettings, and the settings keys, all under the
 * "plotter." prefix. getLastSelectedSettings narrows the generic result to PlotterSettings.
 */
package janus.gui.viewer.plot.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

/**
 * Manager of the settings sheets available for the plotters: a singleton that creates
 * {@link PlotterSettings}.
 */
public class PlotterAvailableSettings extends ViewerAvailableSettings {

	/** Single instance of this manager */
	private static PlotterAvailableSettings instance;

	/**
	 * The constructor is private, so getInstance is the only way to get an instance.
	 */
	private PlotterAvailableSettings() {
	}

	public static PlotterAvailableSettings getInstance() {
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (PlotterAvailableSettings.instance == null)
			PlotterAvailableSettings.instance = new PlotterAvailableSettings();
		return PlotterAvailableSettings.instance;
	}

	protected ViewerSettings newSettingsInstance() {
		// Both factories return PlotterSettings, so the cast in getLastSelectedSettings holds for
		// settings created here.
		return new PlotterSettings();
	}

	protected ViewerSettings newSettingsInstance(ViewerSettings toCopy) {
		// toCopy must be a PlotterSettings, or the cast throws ClassCastException.
		return new PlotterSettings((PlotterSettings) toCopy);
	}

	/**
	 * The two keys below use this same "plotter." prefix.
	 */
	protected String getSettingsKeyPrefix() {
		return "plotter.";
	}

	protected String getSettingsKeyViewerAvailableSettingsVector() {
		return "plotter.settings.availables";
	}

	protected String getSettingsKeyViewerSettingsLastSelected() {
		return "plotter.settings.last_selected";
	}

	/**
	 * @return the settings last selected by the user
	 */
	public PlotterSettings getLastSelectedSettings() {
		return (PlotterSettings) getLastSelectedSettingsGeneric();
	}
}
