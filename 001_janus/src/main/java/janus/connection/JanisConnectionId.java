/*
 * Abstract base of connection ids: subclasses give a prefix, their properties, a way to open a
 * read connection and a visitor hook. toExternalForm joins these into one string. Equality,
 * hashing and ordering all rest on that string unless a subclass overrides them, so ids with the
 * same form act as the same key in maps and sorted sets.
 */
package janus.connection;

import janus.db.JanisId;
import janus.db.RelativesRefs;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Identifies a connection: a base or a server. Its external form, kept in the settings, is
 * <code>PREFIX:label=...|key=value|key=value</code>; the prefix names the kind of id and the pairs
 * are the label and the id's properties. JanisConnectionIdFactory reads it back.
 */
public abstract class JanisConnectionId implements JanisId {

	public static final long serialVersionUID = 5350643909130537284L;

	/** Property key of the label in the external form */
	public static final String KEY_LABEL = "label";

	/**
	 * When the string is read back, pairs are split at every '|' and each pair at its first '=',
	 * so a '|' inside a label or value would split it.
	 */
	static final char PREFIX_SEPARATOR = ':';
	static final char PAIRS_SEPARATOR = '|';
	static final char VALUE_SEPARATOR = '=';

	/** Name shown to the user, may be null */
	protected String label;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * @return the prefix of the external form, which names the kind of id
	 */
	public abstract String getExternalFormPrefix();

	/**
	 * @return the properties that build this id again (the label apart)
	 */
	public abstract Properties getProperties();

	/**
	 * The label comes first, then the properties in key order.
	 */
	public String toExternalForm() {
		// Example: prefix SERIALIZED, label Main and properties {file=f} give
		// SERIALIZED:label=Main|file=f; with no label the result is SERIALIZED:file=f.
		StringBuffer sb = new StringBuffer(getExternalFormPrefix());
		sb.append(PREFIX_SEPARATOR);
		boolean first = true;
		if (label != null) {
			sb.append(KEY_LABEL).append(VALUE_SEPARATOR).append(label);
			first = false;
		}
		Properties p = getProperties();
		// Sorting the keys makes the form stable, which equals and hashCode need, since Properties
		// iterates in no fixed order.
		for (Iterator it = new TreeSet(p.keySet()).iterator(); it.hasNext();) {
			String key = (String) it.next();
			// A label property is skipped so the label is never written twice.
			if (KEY_LABEL.equals(key))
				continue;
			if (!first)
				sb.append(PAIRS_SEPARATOR);
			sb.append(key).append(VALUE_SEPARATOR).append(p.getProperty(key));
			first = false;
		}
		return sb.toString();
	}

	/**
	 * Opens a new read connection on this id.
	 */
	public abstract JanisReadConnection openConnection() throws JanisConnectionException;

	public abstract void accept(JanisConnectionIdVisitor visitor);

	/**
	 * Ids of different classes are ordered by class name; ids of the same class by compareToImpl.
	 */
	public int compareTo(Object o) {
		JanisConnectionId other = (JanisConnectionId) o;
		// Example: a LocalBaseId sorts before a SerializedBaseId whatever their content, since
		// janus.database.local comes before janus.database.serialized.
		int result = getClass().getName().compareTo(other.getClass().getName());
		if (result != 0)
			return result;
		return compareToImpl(other);
	}

	/**
	 * Compares with an id of the same class. By default, the external forms are compared.
	 */
	public int compareToImpl(JanisConnectionId id) {
		return toExternalForm().compareTo(id.toExternalForm());
	}

	/**
	 * By default, ids of the same class with the same external form are equal.
	 */
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (o == null || o.getClass() != getClass())
			return false;
		// The label is part of the form, so the same base under two labels gives unequal ids.
		return toExternalForm().equals(((JanisConnectionId) o).toExternalForm());
	}

	public int hashCode() {
		return toExternalForm().hashCode();
	}

	public void completeRefs(RelativesRefs refs) {
		refs.setConnectionId(this);
	}

	public String toShortString() {
		return toString();
	}

	/**
	 * The label, or the external form when there is no label.
	 */
	public String toString() {
		return label != null ? label : toExternalForm();
	}

}
