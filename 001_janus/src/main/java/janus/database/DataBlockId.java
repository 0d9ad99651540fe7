/*
 * Abstract id of a datablock. The order is by type, then by class name, then by the subclass's own
 * comparison; equality needs the same class and a comparison of 0, and the hash goes by code.
 * decode turns a code back into an id by trying each kind of id in turn.
 */
package janus.database;

import janus.database.endf.ReactionId;
import janus.database.exfor.EXFORDatablockId;
import janus.database.gendf.DilutionId;
import janus.database.gendf.TemperatureId;
import janus.db.RelativesRefs;

import java.io.Serializable;

/**
 * Id of a datablock: a reaction, a material-wide block, an EXFOR reaction, a temperature or a
 * dilution.
 */
public abstract class DataBlockId implements DatabaseLevelId, Serializable, Comparable {

	public static final long serialVersionUID = 5350643909130537284L;

	/**
	 * @return the kind of datablock id, which orders ids of different kinds
	 */
	public abstract int getType();

	/**
	 * Compares with an id of the same class.
	 */
	public abstract int compareToDataBlockId(DataBlockId o);

	/**
	 * @return a language-independent code that decode reads back
	 */
	public abstract String code();

	public abstract String toShortString();

	/**
	 * Orders by type, then by class (two kinds share a type), then by compareToDataBlockId.
	 */
	public int compareTo(Object o) {
		DataBlockId other = (DataBlockId) o;
		// For example, ids of types 1 and 3 give -1 without comparing their classes.
		if (getType() != other.getType())
			return getType() < other.getType() ? -1 : 1;
		// Two classes may share a type, so the class name decides between them before
		// compareToDataBlockId casts to one class.
		int result = getClass().getName().compareTo(other.getClass().getName());
		if (result != 0)
			return result;
		return compareToDataBlockId(other);
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		// Ids of different classes are never equal, even when they compare as 0 on some field.
		if (o == null || o.getClass() != getClass())
			return false;
		return compareToDataBlockId((DataBlockId) o) == 0;
	}

	public int hashCode() {
		// Equal ids must give equal codes so that equals and hashCode agree.
		return code().hashCode();
	}

	public void completeRefs(RelativesRefs refs) {
		refs.setDatablockId(this);
	}

	/**
	 * Decodes the code of any kind of datablock id.
	 * 
	 * @throws UnknownDatabaseLevelId if no kind reads it
	 */
	public static DataBlockId decode(String code) throws UnknownDatabaseLevelId {
		// Each decoder signals a code that is not of its kind with IllegalArgumentException; the
		// first decoder that accepts the code wins, so the order of these tries decides any code
		// more than one kind could read.
		try {
			return ReactionId.decodeMT(code);
		} catch (IllegalArgumentException e) {
		}
		try {
			return EXFORDatablockId.decodeX4(code);
		} catch (IllegalArgumentException e) {
		}
		try {
			return TemperatureId.decodeTemperatureId(code);
		} catch (IllegalArgumentException e) {
		}
		try {
			return DilutionId.decodeDilutionId(code);
		} catch (IllegalArgumentException e) {
		}
		try {
			return MaterialDatablockId.decodeMaterialDatablockId(code);
		} catch (IllegalArgumentException e) {
		}
		// Reached only when all five decoders reject the code.
		throw new UnknownDatabaseLevelId("Unknown datablock Id : [" + code + "]");
	}

}
