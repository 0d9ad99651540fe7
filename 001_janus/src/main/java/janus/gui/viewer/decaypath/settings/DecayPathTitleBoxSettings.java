package janus.gui.viewer.decaypath.settings;

import janus.gui.viewer.common.settings.AbstractSettings;
import janus.gui.viewer.common.settings.TextBoxSettings;

import org.brametro.settings.Settings;

/**
 * Settings for the displayed title of a chart.
 * It is a {@link TextBoxSettings text box settings}, with additional information on
 * the {@link #horizontalPosition horizontal} and {@link #verticalPosition vertical} 
 * positions of the box.
 *
 */    
public class DecayPathTitleBoxSettings extends TextBoxSettings {

	/** Constant meaning that text box position is centered */
	public static final int POSITION_CENTER = 0;
	
	/** Constant meaning that text box position is at the top */
	public static final int POSITION_TOP = 1;
	
	/** Constant meaning that text box position is at the bottom */
	public static final int POSITION_BOTTOM = 2;
	
	/** Constant meaning that text box position is at the left */
	public static final int POSITION_LEFT = 3;
	
	/** Constant meaning that text box position is at the right */
	public static final int POSITION_RIGHT = 4;
	
	/** Constant meaning that text box position is automatically choosen for the best position */
	public static final int POSITION_BEST = 5;
	
	/** Horizontal position of the text box */
	private int horizontalPosition;
	
	/** Vertical position of the text box */
	private int verticalPosition;
	
	
	/**
	 * Constructor.
	 * @param parentSettings parent settings
	 * @param propertiesPrefix prefix for the name of all properties
	 */
	public DecayPathTitleBoxSettings( AbstractSettings parentSettings, String propertiesPrefix ) {
		// Defaults are set after the inherited text box setup. initializeFromSettings later
		// replaces both values with the stored ones.
		super( parentSettings, propertiesPrefix );
		
		// default position
		this.horizontalPosition = POSITION_BEST;
		// A new title box sits at the top, and its horizontal placement is left to POSITION_BEST.
		this.verticalPosition = POSITION_TOP;
	}
	
	
	/**
	 * Constructeur de copie.
	 * @param parentSettings parent settings
	 * @param toCopy settings to copy
	 */
	public DecayPathTitleBoxSettings( AbstractSettings parentSettings, DecayPathTitleBoxSettings toCopy ) {
		super( parentSettings, toCopy );
		
		// Both positions are plain ints, so the copy does not share them with toCopy. The
		// inherited text box fields are copied by the super call.
		this.horizontalPosition = toCopy.horizontalPosition;
		this.verticalPosition = toCopy.verticalPosition;
	}
	
	
	/**
	 * Try to initialize settings from cached values in Janus settings.
	 * @param prefix prefix for the properties to loads
	 * @see Settings
	 */
	public void initializeFromSettings( String prefix ) {
		// Keys are built by plain concatenation, so the dot is required. For example, "title."
		// gives "title.horizontalPosition", but "title" would give "titlehorizontalPosition".
		if (!prefix.endsWith(".")) throw new IllegalArgumentException("Prefix should ends with '.'");
		
		// The inherited text box properties load first, under the same prefix.
		super.initializeFromSettings( prefix );
		
		// load in Janus settings
		this.horizontalPosition = Settings.getInt( prefix + "horizontalPosition" );
		// There is no range check. Any stored int is taken, even one outside the POSITION_
		// constants.
		this.verticalPosition = Settings.getInt( prefix + "verticalPosition" );
	}
	
	/**
	 * Store the value of all modifiable properties in Janus settings.
	 * @param prefix prefix for the properties to storue
	 * @see Settings
	 */
	public void storeSettings( String prefix ) {
		if (!prefix.endsWith(".")) throw new IllegalArgumentException("Prefix should ends with '.'");
		
		// These key names must match the ones read in initializeFromSettings, or stored positions
		// will not load back.
		super.storeSettings( prefix );
		
		// store in Janus settings
		Settings.setInt( prefix + "horizontalPosition", this.horizontalPosition );
		Settings.setInt( prefix + "verticalPosition", this.verticalPosition );
	}
	
	
	/**
	 * Get the horizontal position of the text box.
	 * Possible values are {@link #POSITION_LEFT}, {@link #POSITION_CENTER}, {@link #POSITION_RIGHT}, {@link #POSITION_BEST} 
	 * @return int the horizontal position constant
	 */
	public int getHorizontalPosition() {
		return this.horizontalPosition;
	}
	
	/**
	 * Set the horizontal position of the text box.
	 * Possible values are {@link #POSITION_LEFT}, {@link #POSITION_CENTER}, {@link #POSITION_RIGHT}, {@link #POSITION_BEST} 
	 * @param newValue new horizontal position constant
	 */
	public void setHorizontalPosition( int newValue ) {
		// No check against the listed constants: any int is stored.
		this.horizontalPosition = newValue;
		// The field is updated before listeners are notified, so a listener calling the getter
		// already sees the new value.
		this.firePropertyChange("horizontalPosition", newValue);
	}
	

	/**
	 * Get the vertical position of the text box.
	 * Possible values are {@link #POSITION_CENTER}, {@link #POSITION_TOP}, {@link #POSITION_BOTTOM} 
	 * @return int the vertical position constant
	 */
	public int getVerticalPosition() {
		return this.verticalPosition;
	}
	
	/**
	 * Set the vertical position of the text box.
	 * Possible values are {@link #POSITION_CENTER}, {@link #POSITION_TOP}, {@link #POSITION_BOTTOM} 
	 * @param newValue new vertical position constant
	 */
	public void setVerticalPosition( int newValue ) {
		this.verticalPosition = newValue;
		this.firePropertyChange("verticalPosition", newValue);
	}
	
	
}
