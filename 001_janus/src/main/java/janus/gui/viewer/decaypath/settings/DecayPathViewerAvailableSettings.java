package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.ViewerAvailableSettings;
import janus.gui.viewer.common.settings.ViewerSettings;

import org.apache.log4j.Logger;

/**
 * Manager for the list of various settings sheets available for
 * the decay path viewers.
 * This class is a {@link janus.gui.viewer.common.settings.ViewerAvailableSettings viewer settings list manager}
 * that will create {@link DecayPathSettings decay path viewer settings}.
 * <p>Only one such manager will be available, so it is
 *  implemented as a simple singleton.
 * </p> 
 *
 */
public class DecayPathViewerAvailableSettings extends ViewerAvailableSettings {

	private static final Logger logger = Logger.getLogger( DecayPathViewerAvailableSettings.class );

	/** Single instance of this manager */
	private static DecayPathViewerAvailableSettings instance;
	
	/**
	 * The constructor is private, so getInstance is the only way to obtain a manager.
	 */
	private DecayPathViewerAvailableSettings() {
	}
	
	/**
	 * Return the unique instance of this manager.
	 * @return the unique instance of this class
	 */
	public static DecayPathViewerAvailableSettings getInstance() {
		// create the single instance if not already created
		if (DecayPathViewerAvailableSettings.instance==null)
			DecayPathViewerAvailableSettings.instance = new DecayPathViewerAvailableSettings();
		
		// The instance is created on the first call and the same one is returned on every later
		// call.
		return DecayPathViewerAvailableSettings.instance;
	}
	
	
	///////////////////////////////////////////////////////////////
	// Implementation of methods inherited from superclasses
	///////////////////////////////////////////////////////////////	
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.settings.ViewerAvailableSettings#newSettingsInstance()
	 */
	protected ViewerSettings newSettingsInstance() {
		// The superclass uses this factory to create new sheets, so every sheet it manages is a
		// DecayPathSettings.
		return new DecayPathSettings();
	}
	protected ViewerSettings newSettingsInstance( ViewerSettings toCopy ) {
      // toCopy must be a DecayPathSettings. Any other ViewerSettings throws ClassCastException
      // here.
      return new DecayPathSettings( (DecayPathSettings)toCopy );
   }
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.settings.ViewerAvailableSettings#getSettingsKeyPrefix()
	 */
	protected String getSettingsKeyPrefix() {
		// Every key of this manager starts with this prefix, including the two keys below.
		return "decaypathviewer.";
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.settings.ViewerAvailableSettings#getSettingsKeyViewerAvailableSettingsVector()
	 */
	protected String getSettingsKeyViewerAvailableSettingsVector() {
		return "decaypathviewer.settings.availables";
	}
	
	/* (non-Javadoc)
	 * @see janus.gui.viewer.common.settings.ViewerAvailableSettings#getSettingsKeyViewerSettingsLastSelected()
	 */
	protected String getSettingsKeyViewerSettingsLastSelected() {
		return "decaypathviewer.settings.last_selected";
	}
	
	/**
	 * Return the settings that was last selected by the user.
	 * @return DecayPathSettings last selected settings
	 * @see ViewerSettings
	 */
	public DecayPathSettings getLastSelectedSettings() {
		// The cast holds because the factories above only create DecayPathSettings. A null result
		// passes through as null.
		return (DecayPathSettings) getLastSelectedSettingsGeneric();
	}
	
	/**
	 * Return the settings with the given name.
	 * @param name name of the settings
	 * @return DecayPathSettings settings of the viewer
	 */
	public DecayPathSettings getSettingsByName( String name ) {
		// A null result passes the cast unchanged.
		return (DecayPathSettings) super.getSettingsByNameGeneric( name );
	}

}
