package janus.format.boxer.data;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * Root node for BOXER covariance data; its ID is the first step of the path used to reach the
 * energy groups leaf.
 */
public class BOXER_DataNode extends DataNode {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * A covariances data identifier.
	 */
	public static class Id extends DataNodeId {

		public static final long serialVersionUID = 5350643909130537284L;

		// ====================  Constructors ====================

		private Id() {
		}
		
		/**
		 * Every Id compares equal; the constructor is private, so only ID exists.
		 */
		public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (! (o instanceof Id)) {
			return false;
		}
		Id oId = (Id) o;
		return true;
		}

	    /**
	     * Get a short <code>String</code> representation for this identifier.
		 * String can be partially formatted with HTML tags.
	     * @return short <code>String</code> representation.
	     */
		public String toShortString() {
			return "BOXER";
		}

		/** 
		 * Get a <code>String</code> representation for this identifier.
		 * String can be partially formatted with HTML tags.
		 * @return <code>String</code> representation.
		 */
		public String toString() {
			return "Covariances data (BOXER)";
		}

		/**
		 * "boxer" is the only code that decode maps back to ID; any other text gives null.
		 */
		public String code() {
			return "boxer";
		}
		
		public static DataId decode(String text) {
			return "boxer".equals(text) ? ID : null;
		}

	} // Id

	/**
	 * Unique identifier for this data node.
	 */
	public static final Id ID = new Id();

	// ========== Constructor ========== //

	public BOXER_DataNode() {
		super(ID);
	}

}
