package janus.format.endf.data.photonproduction;

import janus.data.DataId;
import janus.data.DataNode;
import janus.data.DataNodeId;

/**
 * Node of the JanusTree whose children nodes are {@link PhotonProductionMultiplicity} objects.
 * It represents photon multiplicities of photon production data
 * (ENDF file 12 or 16) within a {@link janus.data.Subject Subject}.
 *
 * @see PhotonProductionMultiplicity
 */
public class PhotonProductionMultiplicities extends DataNode {

	/**
	 * Serialization id.
	 */
	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * Code string, used by the memento and identifying photon production multiplicities.
	 * Contains no parameter.
	 */
	public static class Id extends DataNodeId {

		/**
		 * Serialization id.
		 */
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * No parameter.
		 */
		private Id() {
		}


		/* (non-Javadoc)
		 * @see janus.data.DataId#equals(java.lang.Object)
		 */
		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			// A type test is enough here. The constructor is private and ID is the only instance
			// ever created, so any two Ids compare equal.
			if (!(o instanceof Id)) {
				return false;
			}
			return true;
		}


		/* (non-Javadoc)
		 * @see janus.data.DataId#toString()
		 */
		public String toString() {
			return "Photon production multiplicities";
		}


		/* (non-Javadoc)
		 * @see janus.data.DataNodeId#code()
		 */
		public String code() {
			return "photon_prod";
		}


		/**
		 * Retrieves the unique instance of this class,
		 * given its code string.
		 *
		 * @param value the code string to be decoded.
		 * @return the corresponding unique instance of this class.
		 */
		public static DataId decode(String value) {
			// Must stay in step with code(), or a memento code would not read back. Any other
			// string, null included, returns null.
			return "photon_prod".equals(value) ? ID : null;
		}

	} // class Id


	/**
	 * Unique <code>Id</code> instance for this class.
	 */
	public static final Id ID = new Id();


	/**
	 * Constructor.
	 * The only parameter is already in <code>ID</code>!
	 */
	public PhotonProductionMultiplicities() {
		// Every instance shares the single ID, so all of them carry the same code, "photon_prod".
		super(ID);
	}

} // class PhotonProductionMultiplicities
