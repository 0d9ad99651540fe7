/*
 * Transliterates text to plain ASCII in two phases. First, each character whose approximation
 * needs several ASCII characters is rewritten through StringToolbox.replaceRecursively; these are
 * assorted symbols, a set of Cyrillic letters, and the Greek letters from the name table. Then a
 * backward scan swaps each remaining non-ASCII char for one ASCII char, drops a combining cedilla
 * and turns anything unmapped into '?'. The order matters: the switch cannot widen the text, so
 * every expansion must be done before it runs. The class holds only constant tables.
 */
package org.brametro.tools;

public class UnicodeToolbox {
    /**
     * Code point of Greek capital alpha (U+0391); adding a table index gives the capital for that
     * name, e.g. 913 + 2 = 915 (U+0393) for "gamma".
     */
    private final static int GREEK_CAPITAL_LETTER_OFFSET = 913;

    /**
     * Code point of Greek small alpha (U+03B1); adding a table index gives the small letter, e.g.
     * 945 + 24 = 969 (U+03C9) for "omega".
     */
    private final static int GREEK_SMALL_LETTER_OFFSET = 945;

    /**
     * Names are indexed by distance from alpha, and holding "sigma" at both 17 and 18 keeps the
     * later names aligned: 945 + 18 = 963 (U+03C3) is sigma and 945 + 19 = 964 is tau.
     */
    private final static String[] greekAlphabet = { "alpha", "beta", "gamma",
	"delta", "epsilon", "zeta", "eta", "theta", "iota", "kappa", "lambda",
	"mu", "nu", "xi", "omicron", "pi", "rho", "sigma", "sigma", "tau",
	"upsilon", "phi", "chi", "psi", "omega" };

    /**
     * Replaces non-ASCII characters by their best ASCII approximations.
     * Characters without a known approximation become '?'.
     */
    public static String convertUtf8ToAscii(String text) {
	/*
	 * First the characters that map to more than one ASCII character.
	 */
	if (text.indexOf(176) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u00b0", "degree");
	// Each indexOf guard skips the replace call when the char is absent, so ASCII-only text passes
	// this phase untouched; the ints are decimal code points of the escaped chars, e.g. 177 is
	// U+00B1. A null text fails with NullPointerException at the first indexOf.
	if (text.indexOf(177) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u00b1", "+-");
	if (text.indexOf(189) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u00bd", "1/2");
	if (text.indexOf(223) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u00df", "ss");
	if (text.indexOf(977) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u03D1", "theta"); // greek theta
								// symbol
	if (text.indexOf(981) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u03D5", "phi"); // greek phi symbol
	if (text.indexOf(189) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u00bd", "1/2");
	if (text.indexOf(8214) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2016", "||");
	if (text.indexOf(8594) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2192", "->");
	if (text.indexOf(8596) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2194", "<->");
	if (text.indexOf(8723) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2213", "+-");
	if (text.indexOf(8230) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2026", "...");
	if (text.indexOf(8734) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u221e", "infinity");
	if (text.indexOf(8773) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2245", "=~");
	if (text.indexOf(8804) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2264", "<=");
	if (text.indexOf(8805) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u2265", ">=");
	if (text.indexOf(339) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0153", "oe");
	// Only the Cyrillic letters that need two or more Latin letters are expanded here; the
	// single-letter ones are left for the switch below.
	if (text.indexOf(1046) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0416", "Zh"); // Cyrillic letters from here
	if (text.indexOf(1061) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0425", "Kh");
	if (text.indexOf(1062) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0426", "TS");
	if (text.indexOf(1063) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0427", "Ch");
	if (text.indexOf(1064) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0428", "Sh");
	if (text.indexOf(1065) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0429", "Shch");
	if (text.indexOf(1070) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u042e", "Yu");
	if (text.indexOf(1071) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u042f", "Ya");
	if (text.indexOf(1078) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0436", "zh");
	if (text.indexOf(1093) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0445", "kh");
	if (text.indexOf(1094) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0446", "ts");
	if (text.indexOf(1095) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0447", "ch");
	if (text.indexOf(1096) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0448", "sh");
	if (text.indexOf(1097) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u0449", "shch");
	if (text.indexOf(1102) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u044e", "yu");
	if (text.indexOf(1103) >= 0)
	    text = StringToolbox.replaceRecursively(text, "\u044f", "ya"); // Cyrillic letters up to here
	// Capitals: index i maps to code point 913 + i and is replaced by the upper-cased name, e.g.
	// U+0394 (916, i = 3) becomes "DELTA".
	for (int i = 0; i < greekAlphabet.length; i++) {
	    char greekLetter = (char) (i + GREEK_CAPITAL_LETTER_OFFSET);
	    if (text.indexOf(greekLetter) >= 0)
		text = StringToolbox.replaceRecursively(text, "" + greekLetter,
			greekAlphabet[i].toUpperCase());
	}
	// Small letters use the same table from 945, e.g. U+03BB (955, i = 10) becomes "lambda"; this
	// range, 945 to 969, does not overlap the capital range 913 to 937.
	for (int i = 0; i < greekAlphabet.length; i++) {
	    char greekLetter = (char) (i + GREEK_SMALL_LETTER_OFFSET);
	    if (text.indexOf(greekLetter) >= 0)
		text = StringToolbox.replaceRecursively(text, "" + greekLetter,
			greekAlphabet[i]);
	}
	/*
	 * Replace the remaining characters one by one. Walking backwards keeps
	 * the indices of the characters still to be converted valid when a
	 * combining mark is removed.
	 */
	StringBuffer result = new StringBuffer(text);
	// Example: "c", U+0327, "a": i = 2 keeps 'a', i = 1 deletes the cedilla leaving "ca", i = 0
	// keeps 'c'; result and text only differ above i, which the loop has already passed.
	for (int i = text.length() - 1; i >= 0; i--) {
	    // Chars are read from the unmodified text while writes go to result at the same index,
	    // which still matches because deletions happen only at or above i.
	    char c = text.charAt(i);
	    // The test is c < 127, so DEL (127) goes through the switch and, matching no case, becomes
	    // '?'.
	    if (c < 127)
		; // Do nothing with a char that is already ASCII
	    else
		switch (c) {
		case '\u00a0':
			result.setCharAt(i, ' ');
			break;
		case '\u00ab':
		case '\u00bb':
		case '\u201c':
		case '\u201d':
		case '\u2033':
			result.setCharAt(i, '"');
			break;
		case '\u00b2':
			result.setCharAt(i, '2');
			break;
		case '\u00b3':
			result.setCharAt(i, '3');
			break;
		case '\u00b7':
			result.setCharAt(i, '.');
			break;
		case '\u00b9':
			result.setCharAt(i, '1');
			break;
		case '\u00ba':
		case '\u2116':
			result.setCharAt(i, 'o');
			break;
		case '\u00c0':
		case '\u00c1':
		case '\u00c2':
		case '\u00c3':
		case '\u00c4':
		case '\u00c5':
			result.setCharAt(i, 'A');
			break;
		case '\u00c7':
			result.setCharAt(i, 'C');
			break;
		case '\u00c8':
		case '\u00c9':
		case '\u00ca':
		case '\u00cb':
			result.setCharAt(i, 'E');
			break;
		case '\u00cc':
		case '\u00cd':
		case '\u00ce':
		case '\u00cf':
			result.setCharAt(i, 'I');
			break;
		case '\u00d1':
			result.setCharAt(i, 'N');
			break;
		case '\u00d2':
		case '\u00d3':
		case '\u00d4':
		case '\u00d5':
		case '\u00d6':
			result.setCharAt(i, 'O');
			break;
		case '\u00d7':
			result.setCharAt(i, '*');
			break;
		case '\u00d8':
			result.setCharAt(i, 'O');
			break;
		case '\u00d9':
		case '\u00da':
		case '\u00db':
		case '\u00dc':
			result.setCharAt(i, 'U');
			break;
		case '\u00e0':
		case '\u00e1':
		case '\u00e2':
		case '\u00e3':
		case '\u00e4':
		case '\u00e5':
			result.setCharAt(i, 'a');
			break;
		case '\u00e7':
			result.setCharAt(i, 'c');
			break;
		case '\u00e8':
		case '\u00e9':
		case '\u00ea':
		case '\u00eb':
			result.setCharAt(i, 'e');
			break;
		case '\u00ec':
		case '\u00ed':
		case '\u00ee':
		case '\u00ef':
			result.setCharAt(i, 'i');
			break;
		case '\u00f2':
		case '\u00f3':
		case '\u00f4':
		case '\u00f5':
		case '\u00f6':
		case '\u00f8':
			result.setCharAt(i, 'o');
			break;
		case '\u00f7':
			result.setCharAt(i, '/');
			break;
		case '\u00f9':
		case '\u00fa':
		case '\u00fb':
		case '\u00fc':
			result.setCharAt(i, 'u');
			break;
		case '\u00fd':
			result.setCharAt(i, 'y');
			break;
		case '\u0103':
			result.setCharAt(i, 'a');
			break;
		case '\u0105':
			result.setCharAt(i, 'a');
			break;
		case '\u0106':
			result.setCharAt(i, 'C');
			break;
		case '\u0107':
			result.setCharAt(i, 'c');
			break;
		case '\u010c':
			result.setCharAt(i, 'C');
			break;
		case '\u010d':
			result.setCharAt(i, 'c');
			break;
		case '\u011b':
			result.setCharAt(i, 'e');
			break;
		case '\u0131':
			result.setCharAt(i, 'i');
			break;
		case '\u0142':
			result.setCharAt(i, 'l');
			break;
		case '\u0144':
			result.setCharAt(i, 'n');
			break;
		case '\u0159':
			result.setCharAt(i, 'r');
			break;
		case '\u015e':
			result.setCharAt(i, 'S');
			break;
		case '\u0160':
			result.setCharAt(i, 'S');
			break;
		case '\u0161':
			result.setCharAt(i, 's');
			break;
		case '\u0162':
			result.setCharAt(i, 'T');
			break;
		case '\u0163':
			result.setCharAt(i, 't');
			break;
		case '\u0164':
			result.setCharAt(i, 'T');
			break;
		case '\u0165':
			result.setCharAt(i, 't');
			break;
		case '\u017d':
			result.setCharAt(i, 'Z');
			break;
		case '\u017e':
			result.setCharAt(i, 'z');
			break;
		case '\u0229':
			result.setCharAt(i, 'e');
			break;
		case '\u0327': // combining cedilla is dropped
			result.deleteCharAt(i);
			break;
		case '\u0410':
			result.setCharAt(i, 'A');
			break;
		case '\u0411':
			result.setCharAt(i, 'B');
			break;
		case '\u0412':
			result.setCharAt(i, 'V');
			break;
		case '\u0413':
			result.setCharAt(i, 'G');
			break;
		case '\u0414':
			result.setCharAt(i, 'D');
			break;
		case '\u0415':
			result.setCharAt(i, 'E');
			break;
		case '\u0417':
			result.setCharAt(i, 'Z');
			break;
		case '\u0418':
		case '\u0419':
			result.setCharAt(i, 'I');
			break;
		case '\u041a':
			result.setCharAt(i, 'K');
			break;
		case '\u041b':
			result.setCharAt(i, 'L');
			break;
		case '\u041c':
			result.setCharAt(i, 'M');
			break;
		case '\u041d':
			result.setCharAt(i, 'N');
			break;
		case '\u041e':
			result.setCharAt(i, 'O');
			break;
		case '\u041f':
			result.setCharAt(i, 'P');
			break;
		case '\u0420':
			result.setCharAt(i, 'R');
			break;
		case '\u0421':
			result.setCharAt(i, 'S');
			break;
		case '\u0422':
			result.setCharAt(i, 'T');
			break;
		case '\u0423':
			result.setCharAt(i, 'U');
			break;
		case '\u0424':
			result.setCharAt(i, 'F');
			break;
		case '\u042a':
			result.setCharAt(i, '"');
			break; // hard sign
		case '\u042c':
			result.setCharAt(i, '\'');
			break; // soft sign
		case '\u042d':
			result.setCharAt(i, 'E');
			break;
		case '\u0430':
			result.setCharAt(i, 'a');
			break;
		case '\u0431':
			result.setCharAt(i, 'b');
			break;
		case '\u0432':
			result.setCharAt(i, 'v');
			break;
		case '\u0433':
			result.setCharAt(i, 'g');
			break;
		case '\u0434':
			result.setCharAt(i, 'd');
			break;
		case '\u0435':
			result.setCharAt(i, 'e');
			break;
		case '\u0437':
			result.setCharAt(i, 'z');
			break;
		case '\u0438':
		case '\u0439':
			result.setCharAt(i, 'i');
			break;
		case '\u043a':
			result.setCharAt(i, 'k');
			break;
		case '\u043b':
			result.setCharAt(i, 'l');
			break;
		case '\u043c':
			result.setCharAt(i, 'm');
			break;
		case '\u043d':
			result.setCharAt(i, 'n');
			break;
		case '\u043e':
			result.setCharAt(i, 'o');
			break;
		case '\u043f':
			result.setCharAt(i, 'p');
			break;
		case '\u0440':
			result.setCharAt(i, 'r');
			break;
		case '\u0441':
			result.setCharAt(i, 's');
			break;
		case '\u0442':
			result.setCharAt(i, 't');
			break;
		case '\u0443':
			result.setCharAt(i, 'u');
			break;
		case '\u0444':
			result.setCharAt(i, 'f');
			break;
		case '\u044a':
			result.setCharAt(i, '"');
			break; // hard sign
		case '\u044b':
			result.setCharAt(i, 'y');
			break;
		case '\u044c':
			result.setCharAt(i, '\'');
			break; // soft sign
		case '\u044d':
			result.setCharAt(i, 'e');
			break;
		case '\u2000':
		case '\u2001':
		case '\u2002':
		case '\u2003':
		case '\u2004':
		case '\u2005':
		case '\u2006':
		case '\u2007':
		case '\u2008':
		case '\u2009':
		case '\u200a':
		case '\u200b':
			result.setCharAt(i, ' ');
			break;
		case '\u2010':
		case '\u2011':
		case '\u2012':
		case '\u2013':
		case '\u2014':
		case '\u2015':
		case '\u2212':
			result.setCharAt(i, '-');
			break;
		case '\u2018':
		case '\u2019':
		case '\u2032':
			result.setCharAt(i, '\'');
			break;
		case '\u2070': // superscript digits
		case '\u2071':
		case '\u2072':
		case '\u2073':
		case '\u2074':
		case '\u2075':
		case '\u2076':
		case '\u2077':
		case '\u2078':
		case '\u2079':
			// Subtracting 8304 (U+2070) gives the digit position, e.g. U+2075 is 8309, 8309 - 8304
			// = 5, giving '5'.
			result.setCharAt(i, "0123456789".charAt(c - 8304));
			break;
		case '\u2080': // subscript digits
		case '\u2081':
		case '\u2082':
		case '\u2083':
		case '\u2084':
		case '\u2085':
		case '\u2086':
		case '\u2087':
		case '\u2088':
		case '\u2089':
			// Same scheme from 8320 (U+2080): U+2083 is 8323, 8323 - 8320 = 3, giving '3'.
			result.setCharAt(i, "0123456789".charAt(c - 8320));
			break;
		case '\u2215':
			result.setCharAt(i, '/');
			break;
		case '\u223c':
		case '\u2243':
		case '\u2248':
			result.setCharAt(i, '~');
			break;
		case '\u22c6':
			result.setCharAt(i, '*');
			break;
		// Every non-ASCII char without a case becomes '?' and keeps its place, so one unknown char
		// never shifts the rest of the text.
		default:
			result.setCharAt(i, '?');
			break;
		}
	}
	// The returned string is as long as the text after the first phase, less one char for each
	// combining cedilla removed.
	return result.toString();
    }

}
