package org.brametro.tools;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

/** Utility methods for strings and collections/arrays of strings.
 * <BR>
 * 
 */

public class StringToolbox {
	private StringToolbox() {
	}

	public static int count(String s, char ch) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) == ch) {
				count++;
			}
		}
		return count;
	}

	public static String leftJustisfy(String s, int fieldLength) {
		return leftJustisfy(s, fieldLength, ' ');
	}

	public static String leftJustisfy(String s, int fieldLength, char paddingChar) {
		int sLength = s.length();
		// Strings already as long as the field come back unchanged and are never truncated.
		// Example: ("ab", 5) gives "ab   ".
		if (sLength >= fieldLength) {
			return s;
		}

		StringBuffer sb = new StringBuffer(fieldLength);
		sb.append(s);
		int nbPadding = (fieldLength - sLength);
		for (int i = 0; i < nbPadding; i++) {
			sb.append(paddingChar);
		}
		return sb.toString();
	}

	public static String rightJustisfy(int value, int fieldLength) {
		return rightJustisfy(Integer.toString(value), fieldLength, ' ');
	}

	public static String rightJustisfy(int value, int fieldLength, char paddingChar) {
		return rightJustisfy(Integer.toString(value), fieldLength, paddingChar);
	}

	public static String rightJustisfy(String s, int fieldLength) {
		return rightJustisfy(s, fieldLength, ' ');
	}

	public static String rightJustisfy(String s, int fieldLength, char paddingChar) {
		int sLength = s.length();
		if (sLength >= fieldLength) {
			return s;
		}

		StringBuffer sb = new StringBuffer(fieldLength);
		// Padding goes before the whole string, including any sign: (-5, 4, '0') gives "00-5".
		int iInsert = (fieldLength - sLength);
		for (int i = 0; i < iInsert; i++) {
			sb.append(paddingChar);
		}
		sb.append(s);
		return sb.toString();
	}

	/** Return the string "toUpdate" where each occurrence of "oldPattern" has been replaced
		* The replacement is not performed recursively.
      * @param toUpdate
      */
	public static String replace(String toUpdate, String oldPattern,
		String newPattern) {
		// An empty pattern would match at every index, so the input is returned without searching.
		if (oldPattern.length() <= 0) {
			return toUpdate;
		}
		String result = toUpdate;

		// Loop till there is no more oldPattern in result
		int iPattern = result.indexOf(oldPattern, 0);

		while (iPattern >= 0) {
			// Example: replace("aaa", "a", "aa") gives "aaaaaa" and stops, because the next search
			// starts after the inserted text.
			result = result.substring(0, iPattern) + newPattern +
				result.substring(iPattern + oldPattern.length());

			// Beware to check for the next pattern AFTER the newPattern since
			// it is not desirable to update recursively ...
			iPattern = result.indexOf(oldPattern, iPattern + newPattern.length());
		}
		return result;
	}

	/** Return the string "toUpdate" where each occurrence of "oldPattern" has been replaced
		* The replacement is performed recursively.
      * @param toUpdate
      */
	public static String replaceRecursively(String toUpdate, String oldPattern,
		String newPattern) {
		if (oldPattern.length() <= 0) {
			return toUpdate;
		}
		// If newPattern contained oldPattern, every pass would recreate a match and the loop could
		// not settle.
		if (newPattern.indexOf(oldPattern) >= 0) {
			throw new IllegalArgumentException("Infinite recursivity : toUpdate=[" + toUpdate
				+ "] oldPattern=[" + oldPattern
				+ "] newPattern=[" + newPattern + "]");
		}

		String result = toUpdate;
		// Passes repeat until one changes nothing: ("aaab", "ab", "b") goes "aab", "ab", "b".
		// After 10000 passes it gives up with an exception.
		int security = 10000;
		boolean changed;
		do {
			String before = result;
			String after = replace(result, oldPattern, newPattern);

			changed = !(before.equals(after));
			result = after;
			security--;
		}
		while (changed && security > 0);

		if (security == 0) {
			throw new IllegalArgumentException("Infinite recursivity ?? toUpdate=[" + toUpdate
				+ "] oldPattern=[" + oldPattern
				+ "] newPattern=[" + newPattern + "]");
		}

		return result;
	}

	/**
	 * fromIndex is inclusive and toIndex exclusive. Separators go only between tokens, null tokens
	 * become "null", and an empty range gives "".
	 */
	public static String join(String separator, Object[] tokens, int fromIndex, int toIndex) {
		StringBuffer sb = new StringBuffer();
		for (int i = fromIndex; i < toIndex; i++) {
			if (i > fromIndex) {
				sb.append(separator);
			}
			sb.append(String.valueOf(tokens[i]));
		}
		return sb.toString();
	}

	public static String join(String separator, Object[] tokens) {
		return join(separator, tokens, 0, tokens.length);
	}

	public static String join(String separator, Collection tokens) {
		return join(separator, tokens.toArray(new Object[0]));
	}

	public static String join(String separator, int[] tokens) {
		Object[] objs = new Object[tokens.length];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = new Integer(tokens[i]);
		}
		return join(separator, objs, 0, tokens.length);
	}

	public static String join(String separator, double[] tokens) {
		Object[] objs = new Object[tokens.length];
		for (int i = 0; i < objs.length; i++) {
			objs[i] = new Double(tokens[i]);
		}
		return join(separator, objs, 0, tokens.length);
	}

	public static String[] split(String str, char separator,
		boolean returnEmptyTokens) {
		String separatorChar = String.valueOf(separator);
		// With returnDelims true, each separator comes back as its own token, which lets empty
		// fields be detected.
		StringTokenizer st = new StringTokenizer(str, separatorChar, true);

		int nbTokens = st.countTokens();
		if (nbTokens <= 0) {
			return new String[0];
		}

		// One extra slot for the empty token that a trailing separator adds.
		String[] tmp = new String[nbTokens + 1];

		int i = 0;
		boolean firstToken = true;
		boolean previousWasDelim = false;
		while (st.hasMoreElements()) {
			String token = st.nextToken();
			boolean isDelim = token.equals(separatorChar);

			if (isDelim) {
				// Example: (",a,,b,", ',', true) gives ["", "a", "", "b", ""], and with false
				// gives ["a", "b"]. An empty string always gives an empty array.
				if (returnEmptyTokens && (previousWasDelim || firstToken)) {
					tmp[i++] = "";
				}
				previousWasDelim = true;
			} else {
				tmp[i++] = token;
				previousWasDelim = false;
			}

			firstToken = false;
		}

		if (returnEmptyTokens && previousWasDelim && (!firstToken)) {
			tmp[i++] = "";
		}

		String[] result = new String[i];
		System.arraycopy(tmp, 0, result, 0, i);

		return result;
	}

	public static String trimLeft(String str) {
		if (str == null) {
			throw new IllegalArgumentException("str is null");
		}

		if (str.length() <= 0) {
			return str;
		}
		int iBegin = 0;
		// Uses Character.isWhitespace, so an all-whitespace string trims to "".
		while (iBegin < str.length() && Character.isWhitespace(str.charAt(iBegin))) {
			iBegin++;
		}

		return str.substring(iBegin);
	}

	public static String trimRight(String str) {
		if (str == null) {
			throw new IllegalArgumentException("str is null");
		}

		if (str.length() <= 0) {
			return str;
		}

		int iLast = str.length() - 1;
		// iLast reaches -1 for an all-whitespace string, giving substring(0, 0).
		while (iLast >= 0 && Character.isWhitespace(str.charAt(iLast))) {
			iLast--;
		}

		return str.substring(0, iLast + 1);
	}

	/** Remove ALL the whitespaces of the string
	   */
	public static String stripWhitespaces(String str) {
		if (str == null) {
			throw new NullPointerException("str is null");
		}

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);

			if (!Character.isWhitespace(ch)) {
				sb.append(ch);
			}
		}

		return sb.toString();
	}

	/** Collapse whitespaces to one if several consecutive whitespaces
	   */
	public static String collapseWhitespaces(String str) {
		if (str == null) {
			throw new NullPointerException("str is null");
		}

		boolean collapse = false;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);

			// The first whitespace character of each run is kept as is: "a\t b" becomes "a\tb".
			if (Character.isWhitespace(ch)) {
				if (!collapse) {
					sb.append(ch);
					collapse = true;
				}
			} else {
				sb.append(ch);

				collapse = false;
			}
		}

		return sb.toString();
	}

	/** EX : "1; 2; 4-8; 10" -> [1, 2, 4, 5, 6, 7, 8, 10]
	 *  Token see [";, "]. If a token contains a dash (ex: "2-5") the token is split around the (first only) '-'.
	 */
	public static Set parseIntSet(String str) throws IllegalArgumentException {
		if (str == null) {
			throw new IllegalArgumentException("null string");
		}
		Set result = new HashSet();

		// Space is also a separator, so "4 - 8" splits into three tokens and "-" then fails to
		// parse.
		StringTokenizer st = new StringTokenizer(str, ";, ");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();

			// S'il y a un dash, decoupper la plage (ex : 2-4)
			int iDash = token.indexOf("-");
			// Requiring the dash after the first character lets "-3" parse as a single negative
			// number. A range with from greater than to adds nothing.
			if (iDash > 0) {
				String fromStr = token.substring(0, iDash).trim();
				String toStr = token.substring(iDash + 1).trim();
				try {
					int from = Integer.parseInt(fromStr);
					int to = Integer.parseInt(toStr);

					for (int i = from; i <= to; i++) {
						result.add(new Integer(i));
					}

					continue; // next token !!!
				} catch (NumberFormatException e) {
					throw new IllegalArgumentException("Illegal token : [" + token + "]");
				}
			}

			// Sinon, essayer de parser l'entier
			try {
				result.add(Integer.valueOf(token));
			} catch (NumberFormatException e) {
				throw new IllegalArgumentException("Illegal token : [" + token + "]");
			}
		}

		return result;
	}

	/** EX : "A;B; E" -> [A, B, E]
	 *  Token see [";, "].
	 */
	public static Set parseCharacterSet(String str) throws IllegalArgumentException {
		if (str == null) {
			throw new IllegalArgumentException("null string");
		}
		Set result = new HashSet();

		StringTokenizer st = new StringTokenizer(str, ";, ");
		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();

			// Each token must be exactly one character, so ';', ',' and space can never be
			// members.
			if (token.length() != 1) {
				throw new IllegalArgumentException("Illegal token : [" + token + "]");
			}
			result.add(new Character(token.charAt(0)));
		}

		return result;
	}

	/** Filter some characters (keeps only digits and letters) and transform all letters to upper case.
	 */
	public final static String lettersAndDigitsOnly(String s) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);

			// Letters and digits are tested across all of Unicode, not only ASCII.
			if (Character.isDigit(ch) || Character.isLetter(ch)) {
				sb.append(Character.toUpperCase(ch));
			}
		}
		return sb.toString();
	}

	/** prefix("A", "b c") -> ["Ab", "Ac"]
	 *  Note that "String.valueOf" will be called on each element in the collection.
	 *  @param prefix Prefix for each element.
	 *  @param elements Elements to prefix.
	 */
	public final static String[] prefix(String prefix, Collection elements) {
		return prefix(prefix, elements.toArray());
	}

	/** prefix("A", "b c") -> ["Ab", "Ac"]
	 *  Note that "String.valueOf" will be called on each element in the collection.
	 *  @param prefix Prefix for each element.
	 *  @param elements Elements to prefix.
	 */
	public final static String[] prefix(String prefix, Object[] elements) {
		// Null elements turn into the text "null".
		String[] strs = new String[elements.length];
		for (int i = 0; i < strs.length; i++) {
			strs[i] = String.valueOf(elements[i]);
		}
		return prefix(prefix, strs);
	}

	/** prefix("A", "b c") -> ["Ab", "Ac"]
	 *  @param prefix Prefix for each element.
	 *  @param elements Elements to prefix.
	 */
	public final static String[] prefix(String prefix, String[] elements) {
		String[] result = new String[elements.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = prefix + elements[i];
		}
		return result;
	}

//	abcdef : 0123456 maxLenght=3 -> ab>
	public static String cutLong(String str, int maxLength, Character continuationChar)
		{
		// maxLength is checked before the null test, so a null string with a bad length still
		// throws.
		if (maxLength < 1)
			{
			throw new IllegalArgumentException("maxLength must be >= 1 ("+maxLength+")");
			}
		if (str == null)
			{
			return null;
			}
		
		if (str.length() <= maxLength)
			{
			return str;
			}
		
		if (continuationChar == null)
			{
			return str.substring(0, maxLength);
			}
		
		// The continuation character takes the last allowed position, keeping the result at
		// maxLength: ("abcdef", 3, '>') gives "ab>".
		return str.substring(0, maxLength-1)+continuationChar;
		}
}
