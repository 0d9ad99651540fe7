/*
 * Holds the group structure read from a GENDF file as one data leaf: the neutron and photon group
 * boundary arrays and the sigma0 values. Each array starts null and is set by its setter, which
 * keeps the caller's array reference. The indexed getters and indexOfSigma0 read those arrays, so
 * they must come after the matching setter. Every instance uses the single key ID.
 */
package janus.format.gendf.data;

import janus.data.DataId;
import janus.data.DataLeaf;
import janus.data.DataLeafId;

/**
 * An object containing information about groups (boundaries, sigma0 values) present in the GENDF file.
 */
public class GENDF_GroupsData extends DataLeaf {
	public static final long serialVersionUID = 5350643909130537284L;

	////////////////////
	// NESTED CLASSES //
	////////////////////

	public static class Id extends DataLeafId {
		public static final long serialVersionUID = 5350643909130537284L;

		/**
		 * Private, so ID is the only instance made here; equals treats any two Id objects as
		 * equal.
		 */
		private Id() {
		}

		public boolean equals(Object o) {
			if (o == this) return true;
			if (!(o instanceof Id)) return false;
			Id oId = (Id) o;
			return true;
		}

		public String toString() {
			return "Groups";
		}

		public String code() {
			return "gendf_groups";
		}

		public static DataId decode(String str) {
			// Only the exact string gendf_groups maps back to ID; any other string, case variants
			// included, gives null.
			return ("gendf_groups".equals(str) ? ID : null);
		}
	}

	//////////////
	// DATA ID //
	//////////////

	public static final Id ID = new Id();

	//////////////
	// ATTRIBUTES //
	//////////////

	private double[] neutronGroupsBoundaries;
	private double[] photonGroupsBoundaries;
	private double[] sigma0;

	//////////////////
	// CONSTRUCTORS //
	//////////////////

	public GENDF_GroupsData() {
		super(ID);
	}

	//////////////
	// ACCESSORS //
	//////////////

	public double getNeutronGroupsBoundaries(int i) {
		return neutronGroupsBoundaries[i];
	}

	public double getPhotonGroupsBoundaries(int i) {
		return photonGroupsBoundaries[i];
	}

	/**
	 * Returns the stored array itself, so writes to the result change this object.
	 */
	public double[] getSigma0() {
		return sigma0;
	}

	public double getSigma0(int i) {
		return sigma0[i];
	}

	/**
	 * Linear search using exact double equality that returns the first match, or -1. For sigma0
	 * {1e10, 1000, 10} and v = 1000 it returns 1, while 1000.0001 gives -1. It throws
	 * NullPointerException if setSigma0 was never called.
	 */
	public int indexOfSigma0(double v) {
		for (int i = 0; i < sigma0.length; i++) {
			if (sigma0[i] == v) return i;
		}
		return -1;
	}

	public void setNeutronGroupsBoundaries(double[] newNeutronGroupsBoundaries) {
		this.neutronGroupsBoundaries = newNeutronGroupsBoundaries;
	}

	public void setPhotonGroupsBoundaries(double[] newPhotonGroupsBoundaries) {
		this.photonGroupsBoundaries = newPhotonGroupsBoundaries;
	}

	public void setSigma0(double[] newSigma0) {
		this.sigma0 = newSigma0;
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("GENDF Groups : ");
		if (neutronGroupsBoundaries == null) {
			result.append("no neutron groups");
		} else {
			result.append(neutronGroupsBoundaries.length);
			result.append(" neutron groups boundaries");
		}
		result.append(", ");
		if (photonGroupsBoundaries == null) {
			result.append("no photon groups");
		} else {
			result.append(photonGroupsBoundaries.length);
			result.append(" photon groups boundaries : ");
		}
		return result.toString();
	}
}
