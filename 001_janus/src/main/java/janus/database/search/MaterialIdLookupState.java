/*
 * State lookup value, either an int state or a code string, ordered and compared by
 * MaterialIdLookup.
 */
package janus.database.search;

/**
 * A state number, or isomeric codes, offered in a search form.
 */
public class MaterialIdLookupState extends MaterialIdLookup {
	public MaterialIdLookupState(int state) {
		super(state);
	}

	public MaterialIdLookupState(String isomericCodes) {
		super(isomericCodes);
	}
}
