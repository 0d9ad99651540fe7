package janus.gui.viewer.decaypath.settings.dialog;

/**
 * Item of choice for the label of arrows in decay path viewers.
 * 
 *
 */
public class DecayPathArrowsLabelItem {
	
	/** List of values that are suggested to the user */
	public static final DecayPathArrowsLabelItem[] availables = {
		new DecayPathArrowsLabelItem( "None", "" ),
		new DecayPathArrowsLabelItem( "Decay mode", "<dm>" ),
		new DecayPathArrowsLabelItem( "Branching", "<br>" ),
		new DecayPathArrowsLabelItem( "Cumulative branching", "<cbr>" ),
		new DecayPathArrowsLabelItem( "Decay, Branching", "<dm>\n<br>" ),
		new DecayPathArrowsLabelItem( "Decay (Branch.), Q-Value", "<dm> (br)\n<q>" ),
		new DecayPathArrowsLabelItem( "Decay (Branch.), Avg.Energy", "<dm> (br)\n<avg_e>" ),
		new DecayPathArrowsLabelItem( "Decay (Branch.), (Q-Val), Avg.E", "<dm> (br)\n(q)\n<avg_e>" ),
		new DecayPathArrowsLabelItem( "Branching, Cumul. branching", "<br>\n<cbr>" ),
	};
	
	/**
	 * Retrieve the label item for a given label template.
	 * If this template exactly corresponds to one of the templates available in
	 * {@link #availables}, then this label will be returned. Otherwise, it will create
	 * a new label item with this template and "Custom" as a descriptive label.
	 * @param template template of the label
	 * @return DecayPathArrowsLabelItem label item for the given template 
	 */
	public static DecayPathArrowsLabelItem get( String template ) {
		// Matching is by exact template text, so a difference in spacing or newlines gives a
		// Custom item. A null template matches nothing and yields a Custom item holding null.
		for (int i=0; i<DecayPathArrowsLabelItem.availables.length; i++)
			if ( DecayPathArrowsLabelItem.availables[i].getTemplate().equals( template ) )
				return DecayPathArrowsLabelItem.availables[i];
						
		// else, return a custom label
		return new DecayPathArrowsLabelItem( "Custom", template );
	}
	
	/** Descriptive label of the type of label */
	private final String label;
	
	/** Associated label template */
	private final String template;
	
	/**
	 * Constructor.
	 * @param label descriptive label of the type of label
	 * @param template associated label template
	 */
	private DecayPathArrowsLabelItem(String label, String template) {
		this.label = label;
		this.template = template;
	}
	
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof DecayPathArrowsLabelItem)) return false;
		
		final DecayPathArrowsLabelItem other = (DecayPathArrowsLabelItem) obj;
		// Equality uses only the template and ignores the label. A Custom item whose template
		// matches a listed one compares equal to it.
		return this.template.equals( other.template );
	}
	public int hashCode() {
		// The hash is based on the template alone, which keeps it consistent with equals.
		return this.template.hashCode();
	}
	
	/**
	 * Retrieve the label template.
	 * @return String the label template.
	 */
	public String getTemplate() {
		return this.template;
	}
	
	public String toString() {
		// The descriptive label, not the template, is the text shown for this item.
		return this.label;
	}

}
