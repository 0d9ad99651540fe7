package janus.format.exfor.data.codes;

import janus.format.exfor.data.EXFOR_BIBAbstractCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodeVisitor;

import org.brametro.tools.StringToolbox;

/**
 * EXFOR author.
 */
public class EXFOR_Author extends EXFOR_BIBAbstractCode {

	public static final long serialVersionUID = 5350643909130537284L;
	
	// ----- Object part -----

	/**
	 * EXFOR author code string, normalized.
	 */
	private String exforString;

	/** Indication that the author is only responsible for a part of the work. */
	private boolean coAuthor;

	/**
	 * Constructor.
	 * 
	 * @param exforString
	 *            EXFOR string representation of this author
	 */
	public EXFOR_Author(String exforString) {
		// A trailing '+' marks a co-author. It is tested on the argument as given and stays in the
		// stored code.
		this.exforString = normalize(exforString); // Correct some wrong
		// notations
		coAuthor = exforString.endsWith("+");

	}

	
	/**
	 * Normalize an EXFOR author name
	 * 
	 * @param author name as encoded in EXFOR
	 * @return normalized name
	 */
	public String normalize(String author) {
		author = StringToolbox.replaceRecursively(author, ". ", "."); // Remove blanks after dots
		if (author.toLowerCase().endsWith(" jr.")) {
			// This replaces the last three characters, so "A.B.X JR." becomes "A.B.X Jr".
			author = author.substring(0, author.length() - 3) + "Jr";
		}
		return author;
	}
	
	/**
	 * Capitalize an EXFOR author name.
	 * 
	 * @param authorName
	 *            an EXFOR author name.
	 * @return capitalized author name
	 */
	public static String initCap(String authorName) {
		// Null and empty input are returned unchanged.
		if (authorName == null || authorName.length() == 0) {
			return authorName;
		}
		// Any non-letter (dot, blank, hyphen, apostrophe) restarts capitalization, so
		// "A.B.XYZ-ABC" gives "A.B.Xyz-Abc".
		boolean capitalize = true;

		StringBuffer result = new StringBuffer(authorName.length());
		for (int i = 0; i < authorName.length(); i++) {
			if (!Character.isLetter(authorName.charAt(i))) {
				result.append(authorName.charAt(i));
				capitalize = true;
			} else if (capitalize) {
				result.append(Character.toUpperCase(authorName.charAt(i)));
				capitalize = false;
			} else {
				result.append(Character.toLowerCase(authorName.charAt(i)));
			}
		}
		return result.toString();
	}

	public void accept(EXFOR_BIBAbstractCodeVisitor visitor) {
		visitor.visitCodeAuthor(this);
	}

	public String getCode() {
		return exforString;
	}

	/**
	 * Get name of this author.
	 * 
	 * @param initCap
	 *            {@code true} if initial letters for the name and first name
	 *            must be capitals, {@code false} otherwise
	 * @return name of this author
	 */
	public String getAuthorName(boolean initCap) {
		if (initCap) {
			return initCap(exforString);
		} else {
			return exforString;
		}
	}

	/**
	 * @return whether this author ID is followed by a dummy name standing for a
	 *         list of authors (preceding author is only one of the authors)
	 */
	public boolean isCoAuthor() {
		return coAuthor;
	}

	public String toString() {
		return getAuthorName(true);
	}

}
