/*
 * Combines two StringCriteria, the detailed quantity and the web quantity, and forwards
 * command-line reading, equality, hashing and emptiness to them. It is empty only when both parts
 * are empty. reset replaces both objects, so a caller holding a part from a getter must fetch it
 * again afterwards.
 */
package janus.database.search;

import java.util.ArrayList;
import java.util.List;

import org.brametro.tools.StringToolbox;

/**
 * This class is a criteria to select EXFOR quantities for a search.
 * <p>
 * Two criteria are managed: the detailed quantity code (e.g. ",SIG") and the web quantity, a
 * coarser family of quantities (e.g. "CS"). A detailed quantity, when given, takes precedence in
 * the query.
 */
public class QuantityCriteria implements SearchCriteria {
	public static final long serialVersionUID = 5350643909130537284L;

	private StringCriteria quantityCriteria;
	private StringCriteria webQuantityCriteria;

	public QuantityCriteria() {
		reset();
	}

	/**
	 * New sub-criteria are created, so those obtained earlier from the getters are detached.
	 */
	public void reset() {
		quantityCriteria = new StringCriteria(",;", 2, true);
		webQuantityCriteria = new StringCriteria(",;", 2, true);
	}

	/**
	 * Reads "prefix_quantity=..." and "prefix_web_quantity=...", or "quantity=..." and
	 * "web_quantity=..." without prefix.
	 */
	public void fromCommandLine(String prefix, List args) {
		// With prefix "a" the names become "a_quantity" and "a_web_quantity". Each part removes
		// the argument it reads from args.
		String p = (prefix != null) ? (prefix + "_") : "";
		quantityCriteria.fromCommandLine(p + "quantity", args);
		webQuantityCriteria.fromCommandLine(p + "web_quantity", args);
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof QuantityCriteria)) {
			return false;
		}
		QuantityCriteria other = (QuantityCriteria) o;
		// Compares the detailed part first, then the web part. The hash below combines them in the
		// same order.
		return quantityCriteria.equals(other.quantityCriteria)
			&& webQuantityCriteria.equals(other.webQuantityCriteria);
	}

	public int hashCode() {
		return quantityCriteria.hashCode() * 37 + webQuantityCriteria.hashCode();
	}

	public boolean isEmpty() {
		return quantityCriteria.isEmpty() && webQuantityCriteria.isEmpty();
	}

	/**
	 * The non-empty sub-criteria, named "Quantity" and "Web quantity", separated by ", ".
	 */
	public String toString() {
		List parts = new ArrayList();
		// The web quantity is listed before the detailed quantity, and empty parts are left out.
		if (!webQuantityCriteria.isEmpty()) {
			parts.add(webQuantityCriteria.toString("Web quantity"));
		}
		if (!quantityCriteria.isEmpty()) {
			parts.add(quantityCriteria.toString("Quantity"));
		}
		return StringToolbox.join(", ", parts);
	}

	public StringCriteria getQuantityCriteria() {
		return quantityCriteria;
	}

	public StringCriteria getWebQuantityCriteria() {
		return webQuantityCriteria;
	}
}
