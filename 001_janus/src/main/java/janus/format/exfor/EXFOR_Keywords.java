/*
 * Holds the BIB keyword rules used while parsing EXFOR entries: a fixed set of keywords whose text
 * must be coded, and a dispatcher that turns a keyword's coded text into parsed information.
 * Keywords with their own grammar go to dedicated parsers. Any other keyword that has a dictionary
 * is split on commas outside parentheses, and its codes are looked up through the caller's
 * provider. Codes of an unavailable dictionary pass unchecked, and an unknown code raises an
 * EXFOR_Exception.
 */
package janus.format.exfor;

import janus.data.dictionaries.ArcDic;
import janus.data.dictionaries.ArcDicEntry;
import janus.data.dictionaries.ArcDicProvider;
import janus.data.dictionaries.codes.DicKeywordCodes;
import janus.data.dictionaries.codes.KeywordCode;
import janus.format.exfor.data.EXFOR_BIBAbstractCodedInformation;
import janus.format.exfor.data.EXFOR_BIBCodeParserSupport;
import janus.format.exfor.data.EXFOR_BIBCodedInformation;
import janus.format.exfor.data.codes.EXFOR_AuthorsParser;
import janus.format.exfor.data.codes.EXFOR_DicCode;
import janus.format.exfor.data.reaction.EXFOR_ReactionParser;
import janus.format.exfor.data.reference.EXFOR_MonitRefParser;
import janus.format.exfor.data.reference.EXFOR_ReferenceParser;
import janus.format.exfor.data.reference.EXFOR_RelRefParser;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Rules of the BIB keywords: which ones require coded information, and how the coded information
 * of each one is parsed and checked against the dictionaries.
 */
public class EXFOR_Keywords {

	/** Keywords whose information must hold coded information */
	private static final Set KEYWORDS_WITH_CODED_INFORMATION = new HashSet(Arrays.asList(new String[] { "ASSUMED", "AUTHOR",
			"DECAY-DATA", "DECAY-MON", "EMS-SEC", "EN-SEC", "EXP-YEAR", "FACILITY", "FLAG", "HALF-LIFE", "HISTORY", "INSTITUTE",
			"LEVEL-PROP", "MOM-SEC", "MONIT-REF", "PART-DET", "RAD-DET", "REACTION", "REFERENCE", "REL-REF", "RESULT", "STATUS" }));

	private EXFOR_Keywords() {
	}

	/**
	 * Exact, case-sensitive match against the fixed set; a null keyword gives false.
	 */
	public static boolean mustContainCodedInformation(String keyword) {
		return KEYWORDS_WITH_CODED_INFORMATION.contains(keyword);
	}

	/**
	 * Parses the coded information of a keyword. The codes of the keywords having a dictionary
	 * (dictionary 2) are checked against it: all of them (METHOD, INSTITUTE...), the first one
	 * (STATUS), the first one then institutes (FACILITY), or the code after the date (HISTORY).
	 * 
	 * @param codedInformation the text between the enclosing parentheses
	 * @throws EXFOR_Exception if the text cannot be parsed or a code is unknown
	 */
	public static EXFOR_BIBAbstractCodedInformation parseCodedInformation(ArcDicProvider dicProvider, String keyword,
			String codedInformation) throws EXFOR_Exception {
		// Keywords with their own grammar are tested first, so their text never reaches the
		// generic comma split below.
		if (keyword.equals("AUTHOR"))
			return EXFOR_AuthorsParser.parse(codedInformation);
		if (keyword.equals("REFERENCE"))
			return EXFOR_ReferenceParser.parse(dicProvider, codedInformation);
		if (keyword.equals("REL-REF"))
			return EXFOR_RelRefParser.parse(dicProvider, codedInformation);
		if (keyword.equals("MONIT-REF"))
			return EXFOR_MonitRefParser.parse(dicProvider, codedInformation);
		if (keyword.equals("REACTION"))
			return EXFOR_ReactionParser.parse(dicProvider, codedInformation);
		if (keyword.equals("MONITOR"))
			return EXFOR_ReactionParser.parseMonitor(dicProvider, codedInformation);
		if (keyword.equals("ASSUMED"))
			return EXFOR_ReactionParser.parseAssumed(dicProvider, codedInformation);

		// The result always keeps the raw text. It is returned with no codes when the provider
		// does not know the keyword or the keyword has no dictionary.
		EXFOR_BIBCodedInformation result = new EXFOR_BIBCodedInformation(codedInformation);
		DicKeywordCodes dicKeywords = dicProvider.getKeywordCodes();
		if (!dicKeywords.containsKey(keyword))
			return result;
		KeywordCode keywordCode = dicKeywords.getKeywordCode(keyword);
		if (!keywordCode.hasDictionary())
			return result;
		// Commas inside parentheses do not split, so "A,(B,C)" yields the codes "A" and "(B,C)".
		String[] codes = EXFOR_BIBCodeParserSupport.splitOutsideParentheses(codedInformation, ',');
		// For STATUS only the first code is checked; any later ones are left as plain text.
		int nbCodes = keyword.equals("STATUS") ? 1 : codes.length;
		for (int i = 0; i < nbCodes; i++) {
			String code = codes[i].trim();
			int dictionaryNumber = keywordCode.getDictionaryCode();
			// The first FACILITY code is checked in the keyword's own dictionary and every later
			// one as an institute: in "CYCLO,1USAORL", CYCLO uses the first and 1USAORL the
			// second.
			if (keyword.equals("FACILITY") && i > 0)
				dictionaryNumber = ArcDicProvider.DIC_INSTITUTES;
			else if (keyword.equals("HISTORY"))
				code = code.replaceAll("[0-9]", "");
			result.add(checkCode(dicProvider, dictionaryNumber, code));
		}
		return result;
	}

	/**
	 * A code of a dictionary; not checked when the dictionary is not available.
	 */
	private static EXFOR_DicCode checkCode(ArcDicProvider dicProvider, int dictionaryNumber, String code) throws EXFOR_Exception {
		// When the provider lacks the dictionary the code is kept with a null expansion, so a
		// missing dictionary never fails the parse.
		ArcDic dic = dicProvider.getRawDictionary(dictionaryNumber);
		if (dic == null)
			return new EXFOR_DicCode(dictionaryNumber, code, null);
		ArcDicEntry entry = dic.getEntry(code);
		// The unknown code itself becomes the detail of the exception.
		if (entry == null)
			throw new EXFOR_Exception("Unknown code (dictionary " + dictionaryNumber + ")", code);
		return new EXFOR_DicCode(dictionaryNumber, code, entry.getExpansion());
	}
}
