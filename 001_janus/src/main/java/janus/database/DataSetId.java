/*
 * Wraps a library or evaluation name as a dataset id. The name alone drives equality, hashing,
 * ordering, text output and the stream form, so two ids built from the same name are
 * interchangeable. decode and streamLoad build a fresh id from any string and never reject a name.
 */
package janus.database;

import janus.db.RelativesRefs;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * Id of a dataset: the name of a library or of an evaluation (for example "JEFF-3.1.1").
 */
public class DataSetId implements DatabaseLevelId, Serializable, Comparable {

	public static final long serialVersionUID = 5350643909130537284L;

	/** The dataset of the EXFOR experimental data */
	public static final DataSetId EXFOR = new DataSetId("EXFOR");

	/**
	 * Must be non-null, because equals, hashCode, compareTo and streamSave all call methods on it.
	 */
	private final String name;

	public DataSetId(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public String getStringValue() {
		return name;
	}

	public String code() {
		return name;
	}

	/**
	 * Any name is a dataset name.
	 */
	public static DataSetId decode(String code) {
		return new DataSetId(code);
	}

	public static DataSetId streamLoad(DataInputStream in) throws IOException {
		return new DataSetId(in.readUTF());
	}

	/**
	 * Writes only the name with writeUTF, which is exactly what streamLoad reads back.
	 */
	public void streamSave(DataOutputStream out) throws IOException {
		out.writeUTF(name);
	}

	public void completeRefs(RelativesRefs refs) {
		refs.setDatasetId(this);
	}

	/**
	 * Plain case-sensitive String order of names. A non-DataSetId argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((DataSetId) o).name);
	}

	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof DataSetId))
			return false;
		return name.equals(((DataSetId) o).name);
	}

	public int hashCode() {
		return name.hashCode();
	}

	public String toShortString() {
		return name;
	}

	public String toString() {
		return name;
	}

}
