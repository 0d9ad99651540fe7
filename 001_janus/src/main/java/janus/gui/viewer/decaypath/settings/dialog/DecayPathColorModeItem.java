package janus.gui.viewer.decaypath.settings.dialog;

import janus.gui.viewer.decaypath.settings.DecayPathColorModes;

/**
 * Item used in choice lists for the color mode to use.
 * 
 *
 */
public class DecayPathColorModeItem {
	
	/** List of values that are suggested to the user for nuclides */
	public static final DecayPathColorModeItem[] availablesCells = {
		new DecayPathColorModeItem( "decay" ),
		new DecayPathColorModeItem( "halflife" ),
		new DecayPathColorModeItem( "halflifeCont" ),
		new DecayPathColorModeItem( "branchingCumul" ),
	};
	
	/** List of values that are suggested to the user for arrows */
	public static final DecayPathColorModeItem[] availablesArrows = {
		new DecayPathColorModeItem( "decay" ),
		new DecayPathColorModeItem( "branching" ),
		new DecayPathColorModeItem( "branchingCumul" ),
	};
	
	
	/** Label used to display this item */
	private final String label;
	
	/** Color mode id, as used in {@link DecayPathColorModes} methods */
	private final String id;
	
	
	/**
	 * Constructor.
	 * @param id id for a color mode as referenced in {@link DecayPathColorModes}
	 */
	public DecayPathColorModeItem( String id ) {
		// The display name is looked up once and kept in a final field. Later calls to getLabel
		// and toString return this stored text.
		this.label = DecayPathColorModes.getName( id );
		this.id = id;
	}
	
	
	
	
	
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof DecayPathColorModeItem)) return false;
		
		final DecayPathColorModeItem other = (DecayPathColorModeItem) obj;
		// Only the id is compared. An item from availablesCells and one from availablesArrows with
		// the same id, such as "decay", are equal. A null id makes equals and hashCode throw
		// NullPointerException.
		return this.id.equals(other.id);
	}
	public int hashCode() {
		return this.id.hashCode();
	}
	
	/**
	 * Return the descriptive label of this color mode.
	 * @return String label for that item
	 */
	public String getLabel() {
		return this.label;
	}
	
	/**
	 * Return the id of the color mode for this item.
	 * The id is the string referencing the color mode in {@link DecayPathColorModes}.
	 * @return String id of the posported color mode
	 */
	public String getId() {
		return this.id;
	}
	
	
	public String toString() {
		// The display name, not the id, is the text shown for this item.
		return this.label;
	}


}
