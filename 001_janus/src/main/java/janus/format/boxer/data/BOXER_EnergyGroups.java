package janus.format.boxer.data;

import janus.connection.JanisConnectionException;
import janus.connection.JanisReadConnection;
import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;
import janus.data.calculus.MissingOperandException;
import janus.database.MaterialDatablockId;
import janus.db.AbsoluteRefs;

/**
 * Leaf holding the energy group bounds, taken as the vector of its BOXER table.
 */
public class BOXER_EnergyGroups extends DataLeaf {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * A data energy groups identifier.
	 */
	public static class Id extends DataLeafId {

		public static final long serialVersionUID = 5350643909130537284L;

		// ====================  Constructors ====================

		private Id() {
		}
		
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
		 * Get a <code>String</code> representation for this identifier.
		 * String can be partially formatted with HTML tags.
		 * @return <code>String</code> representation.
		 */
		public String toString() {
			return "Groups";
		}
		
		public String code() {
			return "boxer_groups";
		}
		
		public static DataId decode(String text) {
			return "boxer_groups".equals(text) ? ID : null;
		}

	} // Id

	/**
	 * Unique identifier for this data field.
	 */
	public static final Id ID = new Id();

	// ========== Fields ========== //

	private BOXER_Table boxerTable;

	// ========== Constructor ========== //

	public BOXER_EnergyGroups(BOXER_Table boxerTable) {
		super(ID);
		this.boxerTable = boxerTable;
	}

	// ========== Specific methods ========== //

	/**
	 * Gets the energy groups bounds of the cross sections.
	 * @return the array of cut-off energies for this energy groups structure.
	 */
	public double[] getEnergyGroupsBounds() {
		return boxerTable.getVector();
	}

	/**
	 * Retrieve the energy groups bounds for book.
	 * @param originConnection the connection the data originates from.
	 * @param originRefs the origin reference in operation.
	 * @return the energy groups data found.
	 * @throws MissingOperandException if an error was occured.
	 */
	public static BOXER_EnergyGroups getEnergyGroups(JanisReadConnection originConnection, AbsoluteRefs originRefs) throws MissingOperandException {
		try {
			// Works on a new AbsoluteRefs built from originRefs and then repoints it, so the
			// origin refs are not changed here.
			AbsoluteRefs groupsRefs = new AbsoluteRefs(originRefs);
			// Groups are always read from the general information datablock, under the BOXER node,
			// whatever datablock the caller came from.
			groupsRefs.setDatablockId(MaterialDatablockId.GENERAL_INFORMATION);
			groupsRefs.setDataIds(new DataId[] { BOXER_DataNode.ID, BOXER_EnergyGroups.ID });
			// If the node found there is not a BOXER_EnergyGroups, the cast throws
			// ClassCastException, which is not wrapped.
			BOXER_EnergyGroups groupsData = (BOXER_EnergyGroups) originConnection.getJanisNode(groupsRefs);
			return groupsData;
		} catch (JanisConnectionException e) {
			// Only connection failures are turned into MissingOperandException.
			throw new MissingOperandException("Cannot retrieve energy groups bounds", e);
		}
	}

}
