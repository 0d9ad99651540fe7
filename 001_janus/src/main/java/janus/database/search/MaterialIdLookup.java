/*
 * Base of the Z, A and state lookup values. Each holds either an int or a String code, and
 * compareTo orders every number before every code. equals also requires the same concrete class,
 * so an A of 5 and a Z of 5 are not equal even though compareTo finds them equal.
 */
package janus.database.search;

/**
 * A value offered for one part of a material id (Z, A or state): either a number or a code.
 * Within one class, numbers sort first in numeric order, then codes in alphabetical order.
 */
abstract class MaterialIdLookup implements Comparable {
	private final int value;
	/**
	 * null for a number.
	 */
	private final String code;

	protected MaterialIdLookup(int value) {
		this.value = value;
		this.code = null;
	}

	protected MaterialIdLookup(String code) {
		this.value = 0;
		this.code = code;
	}

	protected boolean isCode() {
		return code != null;
	}

	protected int getValue() {
		return value;
	}

	public int compareTo(Object o) {
		MaterialIdLookup other = (MaterialIdLookup) o;
		if (code == null) {
			// Numbers are compared without subtraction, so extreme values cannot overflow.
			return (other.code == null) ? ((value < other.value) ? -1 : ((value == other.value) ? 0 : 1)) : -1;
		}
		return (other.code == null) ? 1 : code.compareTo(other.code);
	}

	public boolean equals(Object o) {
		return (o != null) && (o.getClass() == getClass()) && (compareTo(o) == 0);
	}

	public int hashCode() {
		// Consistent with equals: a number hashes to itself and a code to its String hash.
		return (code == null) ? value : code.hashCode();
	}

	/**
	 * The text to type back in the matching criteria field.
	 */
	public String toString() {
		return (code == null) ? Integer.toString(value) : code;
	}
}
