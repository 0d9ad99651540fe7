package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for the style of cells in decay path viewers.
 * 
 *
 */
public class DecayPathCellsStyleItem {
	
	/** List of values that are suggested to the user: square, octagon, circle */
	public static final DecayPathCellsStyleItem[] availables = {
		new DecayPathCellsStyleItem( 1 ),
		new DecayPathCellsStyleItem( 3 ),
		new DecayPathCellsStyleItem( 2 ),
	};
	
	/** Style corresponding to that item */
	private final int style;
	
	/**
	 * Constructeur.
	 * @param style constant for one of the available cell styles
	 */
	public DecayPathCellsStyleItem(int style) {
		// The constructor is public and does not check its value, so any int is accepted.
		this.style = style;
	}
	
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof DecayPathCellsStyleItem)) return false;
		
		final DecayPathCellsStyleItem other = (DecayPathCellsStyleItem) obj;
		return this.style == other.style;
	}
	public int hashCode() {
		return 31 * this.style;
	}
	
	
	/**
	 * Retrieve the constant of the style corresponding to 
	 * this style item.
	 * @return int the constant corresponding to this style.
	 */
	public int getStyle() {
		return this.style;
	}
	
	public String toString() {
		// The switch is keyed on the code, not the position. availables lists 1, 3, 2, so Octagon
		// (3) is shown before Circle (2).
		switch (style) {
			case 1:
				return "Square";
				
			case 3:
				return "Octagon";
			
			case 2:
				return "Circle";
				
			default:
				return "[style=" + this.style + "]";
		}
	}

}
