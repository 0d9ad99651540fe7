package janus.format.exfor.data.codes;

import janus.format.exfor.EXFOR_Exception;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;

import org.brametro.tools.StringToolbox;

/**
 * Parser for AUTHORS keyword content.
 */
public class EXFOR_AuthorsParser {

	/**
	 * Parse an EXFOR AUTHORS keyword.
	 * 
	 * @param exforString
	 *            AUTHORS keyword content
	 * @return authors
	 * @throws EXFOR_Exception
	 *             if unable to parse
	 */
	public static EXFOR_BIBAbstractCodedInformation parse(String exforString)
			throws EXFOR_Exception {
		return parse(exforString, false);
	}
	
	/**
	 * Parse an EXFOR AUTHORS keyword.
	 * 
	 * @param exforString
	 *            AUTHORS keyword content
	 * @param needGroupName
	 *            {@code true} if a last co-author must be followed by a group
	 *            name
	 * @return authors
	 * @throws EXFOR_Exception
	 *             if unable to parse
	 */
	public static EXFOR_BIBAbstractCodedInformation parse(String exforString,
			boolean needGroupName) throws EXFOR_Exception {
		EXFOR_BIBCodedInformation result = new EXFOR_BIBCodedInformation(
				exforString);
		String[] authorNames = StringToolbox.split(exforString, ',', true);
		for (int i = 0; i < authorNames.length; i++) {
			EXFOR_Author authorName = parseSingle(authorNames[i]);
			result.add(authorName);
			// The check runs after the author is added. A co-author fails only when it is last and
			// needGroupName is set.
			if (authorName.isCoAuthor() && i == authorNames.length - 1
					&& needGroupName) {
				throw new EXFOR_Exception("Missing group name", exforString);
			}
		}
		return result;
	}
	
	/**
	 * Parse a single EXFOR Author code in an AUTHOR section line.
	 * 
	 * @param codeStr
	 *            code string
	 * @return coded value
	 * @throws EXFOR_Exception
	 *             if unable to parse
	 */
	public static EXFOR_Author parseSingle(String codeStr)
			throws EXFOR_Exception {
		String codeStrLowerCase = codeStr.trim().toLowerCase();

		// Non-empty is required because charAt(0) is read further down.
		if (codeStrLowerCase.length() <= 0) {
			throw new EXFOR_Exception("Empty author name");
		}

		StringToolbox.count(codeStr, ' ');
		int dotCount = StringToolbox.count(codeStr, '.');
		int lastDotPos = codeStr.lastIndexOf('.');
		codeStr.lastIndexOf(' ');

		if (codeStrLowerCase.indexOf("jr.") >= 0) {
			throw new EXFOR_Exception("Do not append a dot after \'Jr\'",
					codeStr);
		}
		// A lone "jr" means the suffix was split off by a comma, as in "X, JR".
		if ("jr".equals(codeStrLowerCase)) {
			throw new EXFOR_Exception(
					"\'Jr\' should be separated from the author name by a blank, not a comma",
					codeStr);
		}
		if (codeStrLowerCase.startsWith("and ")) {
			throw new EXFOR_Exception(
					"Author names must be separated by a \',\' do not use \'and\'",
					codeStr);
		}
		if (codeStrLowerCase.indexOf(" and ") >= 0) {
			throw new EXFOR_Exception(
					"Author names must be separated by a \',\' do not use \'and\'",
					codeStr);
		}
		if ("et al.".compareTo(codeStrLowerCase) == 0) {
			throw new EXFOR_Exception(
					"Author name \'et al.\' is meaningless", codeStr);
		}
		if (codeStrLowerCase.endsWith("junior")) {
			throw new EXFOR_Exception(
					"Author name should not contain \'junior\', \'Jr\' should be used instead",
					codeStr);
		}

		// The name is lower-cased first, so only ASCII letters pass. Digits, accented letters and
		// punctuation fail.
		if (((codeStrLowerCase.charAt(0)) < ((char) 'a'))
				|| ((codeStrLowerCase.charAt(0)) > ((char) 'z'))) {
			throw new EXFOR_Exception(
					"Author name must start with a letter", codeStr);
		}

		if (lastDotPos == codeStr.length() - 1) {
			throw new EXFOR_Exception(
					"Author name must not end with a dot",
					codeStr);
		}

		if (dotCount > 5) {
			throw new EXFOR_Exception(
					"Author name contains too many dots (multiple author names ?)",
					codeStr);
		}

		if (codeStrLowerCase.indexOf("..") >= 0) {
			throw new EXFOR_Exception(
					"Author name contains superfluous dot",
					codeStr);
		}

		// At least two characters must follow the last dot. "A.B.XY" passes (6-3=3) and "A.B.X"
		// fails (5-3=2). With no dot, lastDotPos is -1, so only one-character names fail.
		if ((codeStr.length() - lastDotPos) < 3) {
			throw new EXFOR_Exception(
					"Author name too short (comma used instead of dot ?)",
					codeStr);
		}

		// A blank after a dot is only allowed after " gen."
		if (codeStrLowerCase.indexOf(". ") >= 0) {
			int blankAfterDotPos = codeStrLowerCase.indexOf(". ");
			int genanntPos = codeStrLowerCase.indexOf(" gen.");
			// Only the first ". " and the first " gen." are compared, and the blank must follow
			// the dot of " gen.". In "A.B.X gen. Y", " gen." is at 5 and ". " at 9.
			if (genanntPos == -1 || (!(blankAfterDotPos == genanntPos + 4))) {
				throw new EXFOR_Exception(
						"Blanks are not permitted following initials",
						codeStr);
			}
		}

		// The trimmed string is stored, and EXFOR_Author removes blanks after dots, so "X gen. Y"
		// becomes "X gen.Y".
		return new EXFOR_Author(codeStr.trim());

	}
	
}
