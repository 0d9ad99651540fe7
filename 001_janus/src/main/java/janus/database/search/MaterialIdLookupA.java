/*
 * Writes an A of zero as "NAT" instead of "0". Ordering, equality and hashing are still those of
 * MaterialIdLookup, so "NAT" sorts as the number 0.
 */
package janus.database.search;

/**
 * An A number (0 for natural elements, shown "NAT"), or a compound code, offered in a search
 * form.
 */
public class MaterialIdLookupA extends MaterialIdLookup {
	public MaterialIdLookupA(int a) {
		super(a);
	}

	public MaterialIdLookupA(String compoundCode) {
		super(compoundCode);
	}

	/**
	 * "NAT" for natural elements, which MaterialIdCriteria.setAString reads back as A = 0.
	 */
	public String toString() {
		return (!isCode() && getValue() == 0) ? "NAT" : super.toString();
	}
}
