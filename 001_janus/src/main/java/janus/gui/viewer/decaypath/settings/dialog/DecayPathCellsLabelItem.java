package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for the label of cells in decay path viewers.
 * 
 *
 */
public class DecayPathCellsLabelItem {
	
	/** List of values that are suggested to the user */
	public static final DecayPathCellsLabelItem[] availables = {
		new DecayPathCellsLabelItem( 1 ),
		new DecayPathCellsLabelItem( 2 ),
		new DecayPathCellsLabelItem( 3 ),
		new DecayPathCellsLabelItem( 4 ), 
	};
	
	/** Leabel style corresponding to that item */
	private final int label;
	
	/**
	 * Constructeur.
	 * @param style constant for one of the available label styles
	 */
	public DecayPathCellsLabelItem(int style) {
		// The field named label holds the int style code, not text; toString gives the text.
		this.label = style;
	}
	
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof DecayPathCellsLabelItem)) return false;
		
		final DecayPathCellsLabelItem other = (DecayPathCellsLabelItem) obj;
		return this.label == other.label;
	}
	public int hashCode() {
		// The hash depends on the code alone, matching equals.
		return 31 * this.label;
	}
	
	
	/**
	 * Retrieve the constant of the label corresponding to 
	 * this label item.
	 * @return int the constant corresponding to this label style.
	 */
	public int getLabel() {
		return this.label;
	}
	
	public String toString() {
		// Codes 1 to 4 have names. Any other code shows its raw value: 5 gives "[label=5]".
		switch (label) {
			case 1:
				return "Symbol over A";
				
			case 2:
				return "A,Symbol";
			
			case 3:
				return "A,Z,Symbol";
			
			case 4:
				return "A,Z,Symbol,N";
				
			default:
				return "[label=" + this.label + "]";
		}
	}

}
