/*
 * A closed set of search kinds, each with an int code, a lower-case code string and a display
 * name. The private constructor limits the instances to the constants. accept dispatches on the
 * code to one visit method of a SearchTypeVisitor. Equality, hashing and readResolve all rest on
 * the code, so codes must stay unique and match the cases in accept.
 */
package janus.database.search;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The kinds of search a base may offer. The instances are the constants below; a deserialized
 * type is replaced by the matching constant.
 */
public final class SearchType implements Serializable {
	public static final long serialVersionUID = 5350643909130537284L;

	public static final SearchType ENDF = new SearchType(1, "endf", "ENDF");
	public static final SearchType EXFOR = new SearchType(2, "exfor", "EXFOR");
	public static final SearchType CINDA = new SearchType(3, "cinda", "CINDA");
	public static final SearchType RESONANCES = new SearchType(4, "resonances", "Resonances");
	/**
	 * Adding a type needs a new constant here, an entry in availables, a case in accept and a
	 * matching visitor method.
	 */
	public static final SearchType DECAYLINES = new SearchType(5, "decaylines", "Decay lines");

	/**
	 * Every search type, in menu order.
	 */
	public static final SearchType[] availables = {ENDF, EXFOR, CINDA, RESONANCES, DECAYLINES};

	private final int code;
	private final String codeString;
	private final String name;

	private SearchType(int code, String codeString, String name) {
		this.code = code;
		this.codeString = codeString;
		this.name = name;
	}

	/**
	 * The name shown to the user, e.g. "Decay lines".
	 */
	public String getName() {
		return name;
	}

	/**
	 * A lower-case name usable in file names, e.g. "decaylines".
	 */
	public String getCodeString() {
		return codeString;
	}

	public void accept(SearchTypeVisitor v) {
		// The codes 1 to 5 are those of the constants. Any other code can only come from a
		// deserialized instance whose code is unknown here.
		switch (code) {
			case 1 :
				v.visitENDFSearch();
				break;
			case 2 :
				v.visitEXFORSearch();
				break;
			case 3 :
				v.visitCINDASearch();
				break;
			case 4 :
				v.visitResonancesSearch();
				break;
			case 5 :
				v.visitDecayLinesSearch();
				break;
			default :
				throw new IllegalStateException("Unexpected search type : " + code);
		}
	}

	public boolean equals(Object o) {
		return (o instanceof SearchType) && ((SearchType) o).code == code;
	}

	public int hashCode() {
		return code;
	}

	public String toString() {
		return name;
	}

	/**
	 * Keeps the constants unique when a type comes back from a stream.
	 */
	private Object readResolve() throws ObjectStreamException {
		// Returning the matching constant keeps one instance per code, so types read from a stream
		// can be compared with ==.
		for (int i = 0; i < availables.length; i++) {
			if (availables[i].code == code) {
				return availables[i];
			}
		}
		// An unknown code keeps the instance that was read, and accept then rejects it.
		return this;
	}
}
