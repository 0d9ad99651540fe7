/*
 * Keeps one shared id per datatype code in a class-wide registry. The constants, streamLoad and
 * register all go through it, and the first instance stored for a code wins, so later calls with
 * other names or sort order get the earlier object back. Ids compare by sort order and then by
 * code, but are equal by code only. decode and the one-argument getInstance only look up and never
 * register. All registry access is synchronized on the class.
 */
package janus.database;

import janus.db.RelativesRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Ids of the datatypes: the incident particle of reaction data, or the kind of non reaction
 * data. The code of an incident particle is its EXFOR SF2 code. Ids are registered by code: the
 * first instance of a code is the one kept.
 */
public class DataTypeId implements DatabaseLevelId, Serializable, Comparable {

	public static final long serialVersionUID = 5350643909130537284L;

	// No initializer: the constants below fill it during static initialization
	private static Map instances;

	/**
	 * These are registered in declaration order while the class initializes. The fourth argument
	 * fixes their place in getAvailables and compareTo, for example INTER_NEUTRON (0) first and
	 * NUCLEAR_PROPERTIES (10) last.
	 */
	public static final DataTypeId INTER_NEUTRON = getInstance("N", "n", "Incident neutron data", 0);
	public static final DataTypeId INTER_PROTON = getInstance("P", "p", "Incident proton data", 1);
	public static final DataTypeId INTER_DEUTERON = getInstance("D", "d", "Incident deuteron data", 2);
	public static final DataTypeId INTER_TRITON = getInstance("T", "t", "Incident triton data", 3);
	public static final DataTypeId INTER_HE3 = getInstance("HE3", "he3", "Incident helium-3 data", 4);
	public static final DataTypeId INTER_ALPHA = getInstance("A", "\u03b1", "Incident alpha data", 5);
	public static final DataTypeId INTER_HEAVY = getInstance("HEAVY", "heavy", "Incident heavy ion data", 6);
	public static final DataTypeId INTER_GAMMA = getInstance("G", "\u03b3", "Incident gamma data", 7);
	public static final DataTypeId INTER_ELECTRON = getInstance("E", "e", "Incident electron data", 8);
	public static final DataTypeId RADIO = getInstance("RADIO", "Decay", "Radioactive decay data", 9);
	public static final DataTypeId NUCLEAR_PROPERTIES = getInstance("PROP", "Properties", "Nuclear properties", 10);

	private final String code;
	private final String shortName;
	private final String longName;
	/**
	 * Used only for ordering; it takes no part in equals or hashCode.
	 */
	private final int sortOrder;

	private DataTypeId(String code, String shortName, String longName, int sortOrder) {
		this.code = code;
		this.shortName = shortName;
		this.longName = longName;
		this.sortOrder = sortOrder;
	}

	/**
	 * Returns the registered id of this code, registering a new one if the code is unknown.
	 */
	public static synchronized DataTypeId getInstance(String code, String shortName, String longName, int sortOrder) {
		// The map starts out null, so the first constant to register creates it.
		if (instances == null)
			instances = new HashMap();
		// An existing entry is returned unchanged and the given names and order are dropped; for
		// example, getInstance("N", "x", "y", 99) returns INTER_NEUTRON with its own names and
		// order 0.
		DataTypeId result = (DataTypeId) instances.get(code);
		if (result == null) {
			result = new DataTypeId(code, shortName, longName, sortOrder);
			instances.put(code, result);
		}
		return result;
	}

	/**
	 * @return the registered id of this code, or null
	 */
	public static synchronized DataTypeId getInstance(String code) {
		// Calling any static method first runs class initialization, and that has already created
		// the map through the constants.
		return (DataTypeId) instances.get(code);
	}

	/**
	 * Registers the ids whose code is not registered yet (for example, the datatypes a server
	 * knows).
	 */
	public static synchronized void register(Set datatypeIds) {
		for (Iterator it = datatypeIds.iterator(); it.hasNext();) {
			DataTypeId id = (DataTypeId) it.next();
			// A code that is already present keeps its first instance, so an incoming id with the
			// same code and other names is ignored.
			if (!instances.containsKey(id.code))
				instances.put(id.code, id);
		}
	}

	/**
	 * @return the registered ids, in sort order
	 */
	public static synchronized SortedSet getAvailables() {
		// Returns a fresh snapshot ordered by compareTo. Later registrations do not show in it,
		// and changing it does not touch the registry.
		return new TreeSet(instances.values());
	}

	/**
	 * @throws UnknownDatabaseLevelId if no id of this code is registered
	 */
	public static DataTypeId decode(String code) throws UnknownDatabaseLevelId {
		DataTypeId result = getInstance(code);
		if (result == null)
			throw new UnknownDatabaseLevelId("Unknown datatype Id : [" + code + "]");
		return result;
	}

	/**
	 * Reads what streamSave wrote and returns the registered id of that code.
	 */
	public static DataTypeId streamLoad(DataInputStream in) throws IOException {
		// Fields are read in the order streamSave writes them. The names and order are only used
		// when the code is new.
		String code = in.readUTF();
		String shortName = in.readUTF();
		String longName = in.readUTF();
		int sortOrder = in.readInt();
		return getInstance(code, shortName, longName, sortOrder);
	}

	public void streamSave(DataOutputStream out) throws IOException {
		out.writeUTF(code);
		out.writeUTF(shortName);
		out.writeUTF(longName);
		out.writeInt(sortOrder);
	}

	public String getCode() {
		return code;
	}

	public String code() {
		return code;
	}

	public void completeRefs(RelativesRefs refs) {
		refs.setDatatypeId(this);
	}

	/**
	 * Orders by sort order, then by code.
	 */
	public int compareTo(Object o) {
		DataTypeId other = (DataTypeId) o;
		// Equal sort orders fall back to the code, so two ids that share an order still differ
		// unless their codes match.
		if (sortOrder != other.sortOrder)
			return sortOrder < other.sortOrder ? -1 : 1;
		return code.compareTo(other.code);
	}

	/**
	 * Equality and hashCode use the code only.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DataTypeId))
			return false;
		return code.equals(((DataTypeId) o).code);
	}

	public int hashCode() {
		return code.hashCode();
	}

	public String toShortString() {
		return shortName;
	}

	public String toString() {
		return longName;
	}

}
