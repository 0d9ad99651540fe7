package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for the width mode of arrows in decay path viewers.
 * 
 *
 */
public class DecayPathArrowsWidthModeItem {
	
	/** List of values that are suggested to the user: fixed, branching, cumulative branching */
	public static final DecayPathArrowsWidthModeItem[] availables = {
		new DecayPathArrowsWidthModeItem( 1 ),
		new DecayPathArrowsWidthModeItem( 2 ),
		new DecayPathArrowsWidthModeItem( 3 ),
	};
	
	/** Width mode corresponding to that item */
	private final int widthMode;
	
	/**
	 * Constructeur.
	 * @param widthMode constant for one of the available width modes
	 */
	public DecayPathArrowsWidthModeItem(int widthMode) {
		// The constructor is public and does not check its value, so codes outside 1 to 3 are
		// accepted.
		this.widthMode = widthMode;
	}
	
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof DecayPathArrowsWidthModeItem)) return false;
		
		final DecayPathArrowsWidthModeItem other = (DecayPathArrowsWidthModeItem) obj;
		return this.widthMode == other.widthMode;
	}
	public int hashCode() {
		// The hash depends on the code alone, matching equals. For example, code 2 gives 62.
		return 31 * this.widthMode;
	}
	
	
	/**
	 * Retrieve the constant of the method corresponding to 
	 * this width mode item.
	 * @return int the constant corresponding to this width mode method.
	 */
	public int getWidthMode() {
		return this.widthMode;
	}
	
	public String toString() {
		// Codes 1 to 3 have names. Any other code shows its raw value: 7 gives "[widthMode=7]".
		switch (widthMode) {
			case 1:
				return "Fixed";
				
			case 2:
				return "Branching";
			
			case 3:
				return "Cumulative branching";
				
			default:
				return "[widthMode=" + this.widthMode + "]";
		}
	}

}
