/*
 * Compares material ids by getClassOrder first, lower first, and calls compareToSameClass only
 * when both orders match. The Object overload casts its arguments and throws ClassCastException
 * for other types.
 */
package janus.database;

import java.util.Comparator;

/**
 * The natural order of material ids: by kind (natural, isotope, isomeric codes, compound,
 * special, MAT), then within a kind.
 */
public class MaterialIdComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		return compare((MaterialId) o1, (MaterialId) o2);
	}

	public static int compare(MaterialId id1, MaterialId id2) {
		int order1 = id1.getClassOrder();
		int order2 = id2.getClassOrder();
		if (order1 != order2)
			return order1 < order2 ? -1 : 1;
		return id1.compareToSameClass(id2);
	}

}
