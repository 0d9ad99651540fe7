/*
 * Z lookup value, either an int or a code string. It is never equal to a lookup of another class
 * holding the same number.
 */
package janus.database.search;

/**
 * A Z number, or the code of a special material, offered in a search form.
 */
public class MaterialIdLookupZ extends MaterialIdLookup {
	public MaterialIdLookupZ(int z) {
		super(z);
	}

	public MaterialIdLookupZ(String specialCode) {
		super(specialCode);
	}
}
